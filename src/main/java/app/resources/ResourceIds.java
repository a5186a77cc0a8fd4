/*
 * Holds fixed sets of integer attribute ids, each as a public int array, along with int constants
 * that give the position of an id within one set. The static initializer assigns every field once,
 * so all values are ready as soon as the class is initialized and no reference changes afterwards.
 * Each index constant's value equals the number after its underscore. It is valid only against the
 * array whose name shares its prefix, because the same id sits at different positions in different
 * sets. Every set lists its ids in ascending order, and some positions have no named constant.
 */
package app.resources;

/** Attribute id sets and the position of each attribute within its set. */
public final class ResourceIds {
  /**
   * The number in a set's name is one of its ids, but not always the first. Here it is entry 0, as
   * in most sets. In attrs2130968665, attrs2130968729, attrs16844159, attrs2130968941,
   * attrs2130968612, attrs16842906 and attrs2130968953 it is entry 1. Read a set's contents from
   * the static block, never from its name.
   */
  public static final int[] attrs2130969199;
  /**
   * These index constants are blank finals set in the static block rather than at declaration, so
   * under Java rules they are not constant expressions. They cannot serve as switch case labels.
   * Code in other classes reads them at run time, which triggers this class's initialization,
   * instead of having the number copied in.
   */
  public static final int attrs2130969199_0;
  public static final int attrs2130969199_1;
  public static final int attrs2130969199_2;
  /**
   * Twelve ids with constants 0 through 11, so every position of this set has a name and the
   * highest constant equals the array length minus one.
   */
  public static final int[] attrs2130968642;
  public static final int attrs2130968642_0;
  public static final int attrs2130968642_1;
  public static final int attrs2130968642_2;
  public static final int attrs2130968642_3;
  public static final int attrs2130968642_4;
  public static final int attrs2130968642_5;
  public static final int attrs2130968642_6;
  public static final int attrs2130968642_7;
  public static final int attrs2130968642_8;
  public static final int attrs2130968642_9;
  public static final int attrs2130968642_10;
  public static final int attrs2130968642_11;
  /**
   * Its entry 1, 2130968941, is also entry 1 of attrs2130968941 and entry 4 of attrs16842766. Its
   * entry 8, 2130969328, is entry 2 of attrs2130969225. Look up an id's index in the set you
   * actually hold.
   */
  public static final int[] attrs2130968650;
  public static final int attrs2130968650_0;
  public static final int attrs2130968650_1;
  public static final int attrs2130968650_2;
  public static final int attrs2130968650_3;
  public static final int attrs2130968650_4;
  public static final int attrs2130968650_5;
  public static final int attrs2130968650_6;
  public static final int attrs2130968650_7;
  public static final int attrs2130968650_8;
  public static final int attrs2130968650_9;
  public static final int attrs2130968650_10;
  public static final int attrs2130968650_11;
  /**
   * Two-element set, so only 0 and 1 are valid indexes; a larger index into it throws
   * ArrayIndexOutOfBoundsException.
   */
  public static final int[] attrs16843072;
  public static final int attrs16843072_0;
  public static final int attrs16843072_1;
  /**
   * Holds 22 ids, but the constants stop at 20, so position 21, which holds 2130969428, has no
   * name. Positions 13 to 19 repeat attrs2130969229 in the same order, so attrs2130969229_3 and
   * attrs16843039_16 both select 2130969347.
   */
  public static final int[] attrs16843039;
  public static final int attrs16843039_0;
  public static final int attrs16843039_1;
  public static final int attrs16843039_2;
  public static final int attrs16843039_3;
  public static final int attrs16843039_4;
  public static final int attrs16843039_5;
  public static final int attrs16843039_6;
  public static final int attrs16843039_7;
  public static final int attrs16843039_8;
  public static final int attrs16843039_9;
  public static final int attrs16843039_10;
  public static final int attrs16843039_11;
  public static final int attrs16843039_12;
  public static final int attrs16843039_13;
  public static final int attrs16843039_14;
  public static final int attrs16843039_15;
  public static final int attrs16843039_16;
  public static final int attrs16843039_17;
  public static final int attrs16843039_18;
  public static final int attrs16843039_19;
  public static final int attrs16843039_20;
  /**
   * Holds 42 ids, the longest set after attrs16842906. Its entry 4 is 16843039, the id that names
   * another set. Entries 37 and 38 are the pair 2130969425 and 2130969428, which also make up
   * attrs2130969425.
   */
  public static final int[] attrs16842804;
  public static final int attrs16842804_0;
  public static final int attrs16842804_1;
  public static final int attrs16842804_2;
  public static final int attrs16842804_3;
  public static final int attrs16842804_4;
  public static final int attrs16842804_5;
  public static final int attrs16842804_6;
  public static final int attrs16842804_7;
  public static final int attrs16842804_8;
  public static final int attrs16842804_9;
  public static final int attrs16842804_10;
  public static final int attrs16842804_11;
  public static final int attrs16842804_12;
  public static final int attrs16842804_13;
  public static final int attrs16842804_14;
  public static final int attrs16842804_15;
  public static final int attrs16842804_16;
  public static final int attrs16842804_17;
  public static final int attrs16842804_18;
  public static final int attrs16842804_19;
  public static final int attrs16842804_20;
  public static final int attrs16842804_21;
  public static final int attrs16842804_22;
  public static final int attrs16842804_23;
  public static final int attrs16842804_24;
  public static final int attrs16842804_25;
  public static final int attrs16842804_26;
  public static final int attrs16842804_27;
  public static final int attrs16842804_28;
  public static final int attrs16842804_29;
  public static final int attrs16842804_30;
  public static final int attrs16842804_31;
  public static final int attrs16842804_32;
  public static final int attrs16842804_33;
  public static final int attrs16842804_34;
  public static final int attrs16842804_35;
  public static final int attrs16842804_36;
  public static final int attrs16842804_37;
  /**
   * Constants are not renumbered to close a gap: _39 is 39 and selects 2130969436, the entry after
   * unnamed position 38.
   */
  public static final int attrs16842804_39;
  public static final int attrs16842804_40;
  public static final int attrs16842804_41;
  /**
   * Seven ids; 2130969422 and 2130969445 sit at 4 and 6 here but at 1 and 2 in attrs2130968735.
   */
  public static final int[] attrs2130968736;
  public static final int attrs2130968736_0;
  public static final int attrs2130968736_1;
  public static final int attrs2130968736_2;
  public static final int attrs2130968736_3;
  public static final int attrs2130968736_4;
  public static final int attrs2130968736_5;
  public static final int attrs2130968736_6;
  /**
   * Two ids that are not consecutive: index 1 is 2130968777, while 2130968775 heads the next set.
   */
  public static final int[] attrs2130968774;
  public static final int attrs2130968774_0;
  public static final int attrs2130968774_1;
  /**
   * Index 1, 2130969260, is also the only id of attrs2130969260, where its index is 0.
   */
  public static final int[] attrs2130968775;
  public static final int attrs2130968775_0;
  public static final int attrs2130968775_1;
  public static final int attrs2130968775_2;
  /**
   * The two entries are 2130968664 then 2130968665, so the id that names this set is at index 1
   * and the id that names attrs2130968664 is at index 0.
   */
  public static final int[] attrs2130968665;
  public static final int attrs2130968665_0;
  public static final int attrs2130968665_1;
  /**
   * Holds 17 ids with constants for 0 to 12, 15 and 16. Positions 13 and 14 hold 2130969425 and
   * 2130969428 and have no name.
   */
  public static final int[] attrs16842766;
  public static final int attrs16842766_0;
  public static final int attrs16842766_1;
  public static final int attrs16842766_2;
  public static final int attrs16842766_3;
  public static final int attrs16842766_4;
  public static final int attrs16842766_5;
  public static final int attrs16842766_6;
  public static final int attrs16842766_7;
  public static final int attrs16842766_8;
  public static final int attrs16842766_9;
  public static final int attrs16842766_10;
  public static final int attrs16842766_11;
  public static final int attrs16842766_12;
  /**
   * _15 selects 2130969436 and _16 the last entry, 2130969680; reading through the constants alone
   * never reaches positions 13 or 14.
   */
  public static final int attrs16842766_15;
  public static final int attrs16842766_16;
  /**
   * One-element set, so index 0 is its only valid position.
   */
  public static final int[] attrs2130968664;
  public static final int attrs2130968664_0;
  public static final int[] attrs2130969113;
  public static final int attrs2130969113_0;
  public static final int attrs2130969113_1;
  public static final int[] attrs16843017;
  public static final int attrs16843017_0;
  public static final int attrs16843017_1;
  public static final int attrs16843017_2;
  /**
   * Seven ids, but only positions 3, 4 and 5 are named. Positions 0 to 2 and 6 (2130969229,
   * 2130969230, 2130969231, 2130969353) can be read only by numeric index.
   */
  public static final int[] attrs2130969229;
  /**
   * The first constant here is 3, not 0, because each constant keeps its array position;
   * attrs2130969229_3 selects the fourth entry, 2130969347.
   */
  public static final int attrs2130969229_3;
  public static final int attrs2130969229_4;
  public static final int attrs2130969229_5;
  /**
   * Four consecutive ids, 2130968643 to 2130968646, each with its own constant.
   */
  public static final int[] attrs2130968643;
  public static final int attrs2130968643_0;
  public static final int attrs2130968643_1;
  public static final int attrs2130968643_2;
  public static final int attrs2130968643_3;
  public static final int[] attrs16843296;
  public static final int attrs16843296_0;
  public static final int attrs16843296_1;
  public static final int attrs16843296_2;
  /**
   * Holds 21 ids, with positions 17 and 18 (2130969425, 2130969428) unnamed. Entries 1 to 4 are
   * 16843191 to 16843194, which are entries 0 to 3 of attrs16843191, so the same id is off by one
   * in index between the two sets.
   */
  public static final int[] attrs16842964;
  public static final int attrs16842964_0;
  public static final int attrs16842964_1;
  public static final int attrs16842964_2;
  public static final int attrs16842964_3;
  public static final int attrs16842964_4;
  public static final int attrs16842964_5;
  public static final int attrs16842964_6;
  public static final int attrs16842964_7;
  public static final int attrs16842964_8;
  public static final int attrs16842964_9;
  public static final int attrs16842964_10;
  public static final int attrs16842964_11;
  public static final int attrs16842964_12;
  public static final int attrs16842964_13;
  public static final int attrs16842964_14;
  public static final int attrs16842964_15;
  public static final int attrs16842964_16;
  /**
   * The step from 16 to 19 passes over the unnamed positions; _19 selects 2130969478 and _20 the
   * last entry, 2130969479.
   */
  public static final int attrs16842964_19;
  public static final int attrs16842964_20;
  /**
   * Three ids starting one below the first entry of attrs2130968736; the two are separate arrays,
   * so editing one literal leaves the other unchanged.
   */
  public static final int[] attrs2130968735;
  public static final int attrs2130968735_0;
  public static final int attrs2130968735_1;
  public static final int attrs2130968735_2;
  /**
   * Ten ids, but positions 0 (16843277) and 5 (2130969334) have no constant.
   */
  public static final int[] attrs16843277;
  /**
   * Constants start at 1, so _1 selects 2130968896 and _6 selects 2130969393, past unnamed
   * position 5.
   */
  public static final int attrs16843277_1;
  public static final int attrs16843277_2;
  public static final int attrs16843277_3;
  public static final int attrs16843277_4;
  public static final int attrs16843277_6;
  public static final int attrs16843277_7;
  public static final int attrs16843277_8;
  public static final int attrs16843277_9;
  /**
   * Ten ids, all named. Its last entry, 2130969119, also appears in attrs2130968941 at 11 and in
   * attrs16842931 at 25.
   */
  public static final int[] attrs16843191;
  public static final int attrs16843191_0;
  public static final int attrs16843191_1;
  public static final int attrs16843191_2;
  public static final int attrs16843191_3;
  public static final int attrs16843191_4;
  public static final int attrs16843191_5;
  public static final int attrs16843191_6;
  public static final int attrs16843191_7;
  public static final int attrs16843191_8;
  public static final int attrs16843191_9;
  /**
   * Three ids whose first entry is 2130968709, so this set's named id is at index 1. Dropping that
   * entry leaves exactly the contents of attrs2130968709.
   */
  public static final int[] attrs2130968729;
  public static final int attrs2130968729_0;
  public static final int attrs2130968729_1;
  public static final int attrs2130968729_2;
  /**
   * Two ids; 2130969681 is index 1 here but index 2 in attrs2130968729.
   */
  public static final int[] attrs2130968709;
  public static final int attrs2130968709_0;
  public static final int attrs2130968709_1;
  /**
   * The pair 2130969425, 2130969428 at indexes 0 and 1; where the same pair sits inside larger
   * sets, several of those sets give it no constant.
   */
  public static final int[] attrs2130969425;
  public static final int attrs2130969425_0;
  public static final int attrs2130969425_1;
  /**
   * Differs from attrs16844159 only at index 0 (16843958 here, 16842804 there); indexes 1 and 2
   * hold the same ids in both sets.
   */
  public static final int[] attrs16843958;
  public static final int attrs16843958_0;
  public static final int attrs16843958_1;
  public static final int attrs16843958_2;
  /**
   * Index 0 is 16842804, the id that names attrs16842804, so the id in this set's own name is at
   * index 1.
   */
  public static final int[] attrs16844159;
  public static final int attrs16844159_0;
  public static final int attrs16844159_1;
  public static final int attrs16844159_2;
  /**
   * Five non-consecutive ids, each with a constant; 2130969328 at index 2 is shared with
   * attrs2130968650.
   */
  public static final int[] attrs2130969225;
  public static final int attrs2130969225_0;
  public static final int attrs2130969225_1;
  public static final int attrs2130969225_2;
  public static final int attrs2130969225_3;
  public static final int attrs2130969225_4;
  /**
   * Five ids; unlike several larger sets, this one names its 2130969425 entry, as _4.
   */
  public static final int[] attrs16843093;
  public static final int attrs16843093_0;
  public static final int attrs16843093_1;
  public static final int attrs16843093_2;
  public static final int attrs16843093_3;
  public static final int attrs16843093_4;
  /**
   * Holds 14 ids starting with 2130968650, so the id in the name is at index 1 and 2130969119 at
   * index 11.
   */
  public static final int[] attrs2130968941;
  public static final int attrs2130968941_0;
  public static final int attrs2130968941_1;
  public static final int attrs2130968941_2;
  public static final int attrs2130968941_3;
  public static final int attrs2130968941_4;
  public static final int attrs2130968941_5;
  public static final int attrs2130968941_6;
  public static final int attrs2130968941_7;
  public static final int attrs2130968941_8;
  public static final int attrs2130968941_9;
  public static final int attrs2130968941_10;
  public static final int attrs2130968941_11;
  public static final int attrs2130968941_12;
  public static final int attrs2130968941_13;
  /**
   * Holds 35 ids. Positions 28 and 29 hold 2130969425 and 2130969428 and have no constant, so _27
   * selects 2130969280 and _30 selects 2130969481.
   */
  public static final int[] attrs16842931;
  public static final int attrs16842931_0;
  public static final int attrs16842931_1;
  public static final int attrs16842931_2;
  public static final int attrs16842931_3;
  public static final int attrs16842931_4;
  public static final int attrs16842931_5;
  public static final int attrs16842931_6;
  public static final int attrs16842931_7;
  public static final int attrs16842931_8;
  public static final int attrs16842931_9;
  public static final int attrs16842931_10;
  public static final int attrs16842931_11;
  public static final int attrs16842931_12;
  public static final int attrs16842931_13;
  public static final int attrs16842931_14;
  public static final int attrs16842931_15;
  public static final int attrs16842931_16;
  public static final int attrs16842931_17;
  public static final int attrs16842931_18;
  public static final int attrs16842931_19;
  public static final int attrs16842931_20;
  public static final int attrs16842931_21;
  public static final int attrs16842931_22;
  public static final int attrs16842931_23;
  public static final int attrs16842931_24;
  public static final int attrs16842931_25;
  public static final int attrs16842931_26;
  public static final int attrs16842931_27;
  /**
   * Numbering resumes at 30 without renumbering; _34 selects the last entry, 2130969640.
   */
  public static final int attrs16842931_30;
  public static final int attrs16842931_31;
  public static final int attrs16842931_32;
  public static final int attrs16842931_33;
  public static final int attrs16842931_34;
  /**
   * Three one-element sets in a row; each has index 0 as its only valid position.
   */
  public static final int[] attrs2130969260;
  public static final int attrs2130969260_0;
  public static final int[] attrs2130969087;
  public static final int attrs2130969087_0;
  public static final int[] attrs2130968671;
  public static final int attrs2130968671_0;
  /**
   * Ten ids from 2130968866 to 2130968876 that leave out 2130968871, which is entry 8 of
   * attrs16842964 instead. So _5 selects 2130968872, not 2130968871.
   */
  public static final int[] attrs2130968866;
  public static final int attrs2130968866_0;
  public static final int attrs2130968866_1;
  public static final int attrs2130968866_2;
  public static final int attrs2130968866_3;
  public static final int attrs2130968866_4;
  public static final int attrs2130968866_5;
  public static final int attrs2130968866_6;
  public static final int attrs2130968866_7;
  public static final int attrs2130968866_8;
  public static final int attrs2130968866_9;
  /**
   * Eight ids beginning with 16843039, so the id in the name is at index 1 and 2130968941 is at
   * index 6.
   */
  public static final int[] attrs2130968612;
  public static final int attrs2130968612_0;
  public static final int attrs2130968612_1;
  public static final int attrs2130968612_2;
  public static final int attrs2130968612_3;
  public static final int attrs2130968612_4;
  public static final int attrs2130968612_5;
  public static final int attrs2130968612_6;
  public static final int attrs2130968612_7;
  /**
   * Holds 16 ids with constants for 0 to 10, 12 and 14. Positions 11, 13 and 15 (16844165,
   * 2130969033, 2130969587) are reachable only by numeric index.
   */
  public static final int[] attrs16842901;
  public static final int attrs16842901_0;
  public static final int attrs16842901_1;
  public static final int attrs16842901_2;
  public static final int attrs16842901_3;
  public static final int attrs16842901_4;
  public static final int attrs16842901_5;
  public static final int attrs16842901_6;
  public static final int attrs16842901_7;
  public static final int attrs16842901_8;
  public static final int attrs16842901_9;
  public static final int attrs16842901_10;
  /**
   * _12 selects 2130969024 and _14 selects 2130969532; the unnamed positions still occupy slots,
   * so each value stays equal to its array position.
   */
  public static final int attrs16842901_12;
  public static final int attrs16842901_14;
  public static final int[] attrs2130969582;
  public static final int attrs2130969582_0;
  /**
   * The largest set, 67 ids with indexes 0 to 66. Positions 57 and 58 (2130969425, 2130969428)
   * have no constant. Index 0 is 16842766, and the id in the name is at index 1.
   */
  public static final int[] attrs16842906;
  public static final int attrs16842906_0;
  public static final int attrs16842906_1;
  public static final int attrs16842906_2;
  public static final int attrs16842906_3;
  public static final int attrs16842906_4;
  public static final int attrs16842906_5;
  public static final int attrs16842906_6;
  public static final int attrs16842906_7;
  public static final int attrs16842906_8;
  public static final int attrs16842906_9;
  public static final int attrs16842906_10;
  public static final int attrs16842906_11;
  public static final int attrs16842906_12;
  public static final int attrs16842906_13;
  public static final int attrs16842906_14;
  public static final int attrs16842906_15;
  public static final int attrs16842906_16;
  public static final int attrs16842906_17;
  public static final int attrs16842906_18;
  public static final int attrs16842906_19;
  public static final int attrs16842906_20;
  public static final int attrs16842906_21;
  public static final int attrs16842906_22;
  public static final int attrs16842906_23;
  public static final int attrs16842906_24;
  public static final int attrs16842906_25;
  public static final int attrs16842906_26;
  public static final int attrs16842906_27;
  public static final int attrs16842906_28;
  public static final int attrs16842906_29;
  public static final int attrs16842906_30;
  public static final int attrs16842906_31;
  public static final int attrs16842906_32;
  public static final int attrs16842906_33;
  public static final int attrs16842906_34;
  public static final int attrs16842906_35;
  public static final int attrs16842906_36;
  public static final int attrs16842906_37;
  public static final int attrs16842906_38;
  public static final int attrs16842906_39;
  public static final int attrs16842906_40;
  public static final int attrs16842906_41;
  public static final int attrs16842906_42;
  public static final int attrs16842906_43;
  public static final int attrs16842906_44;
  public static final int attrs16842906_45;
  public static final int attrs16842906_46;
  public static final int attrs16842906_47;
  public static final int attrs16842906_48;
  public static final int attrs16842906_49;
  public static final int attrs16842906_50;
  public static final int attrs16842906_51;
  public static final int attrs16842906_52;
  public static final int attrs16842906_53;
  public static final int attrs16842906_54;
  public static final int attrs16842906_55;
  public static final int attrs16842906_56;
  /**
   * After _56 the next constant is _59, which selects 2130969464; indexes 57 and 58 still exist in
   * the array.
   */
  public static final int attrs16842906_59;
  public static final int attrs16842906_60;
  public static final int attrs16842906_61;
  public static final int attrs16842906_62;
  public static final int attrs16842906_63;
  public static final int attrs16842906_64;
  public static final int attrs16842906_65;
  public static final int attrs16842906_66;
  /**
   * Three ids beginning with 16842804, so the id in the name is at index 1 and 2130968954 at index
   * 2.
   */
  public static final int[] attrs2130968953;
  public static final int attrs2130968953_0;
  public static final int attrs2130968953_1;
  public static final int attrs2130968953_2;

  static {
    // Runs once, when the class is initialized, and assigns every field declared above. Each blank
    // final must be assigned exactly once here, or the class fails to compile. The comma after the
    // last element adds no entry, so this array has length 3.
    attrs2130969199 = new int[]{2130969199, 2130969200, 2130969201,};
    attrs2130969199_0 = 0;
    attrs2130969199_1 = 1;
    attrs2130969199_2 = 2;
    // An array literal may span lines without affecting positions; the ids here count to 12,
    // matching constants 0 through 11.
    attrs2130968642 = new int[]{2130968642, 2130968652, 2130968653, 2130968655,
        2130968656, 2130968657, 2130969060, 2130969061, 2130969272, 2130969335, 2130969683, 2130969684,};
    attrs2130968642_0 = 0;
    attrs2130968642_1 = 1;
    attrs2130968642_2 = 2;
    attrs2130968642_3 = 3;
    attrs2130968642_4 = 4;
    attrs2130968642_5 = 5;
    attrs2130968642_6 = 6;
    attrs2130968642_7 = 7;
    attrs2130968642_8 = 8;
    attrs2130968642_9 = 9;
    attrs2130968642_10 = 10;
    attrs2130968642_11 = 11;
    // Constants with equal values select different ids in different sets: attrs2130968642_1 and
    // attrs2130968650_1 are both 1 but pick 2130968652 and 2130968941.
    attrs2130968650 = new int[]{2130968650, 2130968941, 2130968981, 2130968982,
        2130968983, 2130968984, 2130968985, 2130969053, 2130969328, 2130969347, 2130969349, 2130969350,};
    attrs2130968650_0 = 0;
    attrs2130968650_1 = 1;
    attrs2130968650_2 = 2;
    attrs2130968650_3 = 3;
    attrs2130968650_4 = 4;
    attrs2130968650_5 = 5;
    attrs2130968650_6 = 6;
    attrs2130968650_7 = 7;
    attrs2130968650_8 = 8;
    attrs2130968650_9 = 9;
    attrs2130968650_10 = 10;
    attrs2130968650_11 = 11;
    attrs16843072 = new int[]{16843072, 2130969096,};
    attrs16843072_0 = 0;
    attrs16843072_1 = 1;
    // Inserting or removing an id in this literal moves every later entry. For example, removing
    // 16843840 would shift 2130969229 from 13 to 12, and every constant after it would then select
    // the wrong id until rewritten.
    attrs16843039 = new int[]{16843039, 16843040, 16843840, 2130968650, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968672,
        2130968673, 2130968674, 2130969039, 2130969229, 2130969230, 2130969231, 2130969347, 2130969349, 2130969350, 2130969353, 2130969425, 2130969428,};
    attrs16843039_0 = 0;
    attrs16843039_1 = 1;
    attrs16843039_2 = 2;
    attrs16843039_3 = 3;
    attrs16843039_4 = 4;
    attrs16843039_5 = 5;
    attrs16843039_6 = 6;
    attrs16843039_7 = 7;
    attrs16843039_8 = 8;
    attrs16843039_9 = 9;
    attrs16843039_10 = 10;
    attrs16843039_11 = 11;
    attrs16843039_12 = 12;
    attrs16843039_13 = 13;
    attrs16843039_14 = 14;
    attrs16843039_15 = 15;
    attrs16843039_16 = 16;
    attrs16843039_17 = 17;
    attrs16843039_18 = 18;
    attrs16843039_19 = 19;
    attrs16843039_20 = 20;
    // The seven smaller ids come first, then 35 larger ones, giving 42 entries; the last,
    // 2130969592, is at 41, matching _41.
    attrs16842804 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968737, 2130968738,
        2130968742, 2130968743, 2130968745, 2130968746, 2130968747, 2130968749, 2130968750,
        2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968760, 2130968761,
        2130968762, 2130968764, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782,
        2130968783, 2130968784, 2130968955, 2130969051, 2130969064, 2130969068, 2130969407,
        2130969425, 2130969428, 2130969436, 2130969577, 2130969592,};
    attrs16842804_0 = 0;
    attrs16842804_1 = 1;
    attrs16842804_2 = 2;
    attrs16842804_3 = 3;
    attrs16842804_4 = 4;
    attrs16842804_5 = 5;
    attrs16842804_6 = 6;
    attrs16842804_7 = 7;
    attrs16842804_8 = 8;
    attrs16842804_9 = 9;
    attrs16842804_10 = 10;
    attrs16842804_11 = 11;
    attrs16842804_12 = 12;
    attrs16842804_13 = 13;
    attrs16842804_14 = 14;
    attrs16842804_15 = 15;
    attrs16842804_16 = 16;
    attrs16842804_17 = 17;
    attrs16842804_18 = 18;
    attrs16842804_19 = 19;
    attrs16842804_20 = 20;
    attrs16842804_21 = 21;
    attrs16842804_22 = 22;
    attrs16842804_23 = 23;
    attrs16842804_24 = 24;
    attrs16842804_25 = 25;
    attrs16842804_26 = 26;
    attrs16842804_27 = 27;
    attrs16842804_28 = 28;
    attrs16842804_29 = 29;
    attrs16842804_30 = 30;
    attrs16842804_31 = 31;
    attrs16842804_32 = 32;
    attrs16842804_33 = 33;
    attrs16842804_34 = 34;
    attrs16842804_35 = 35;
    attrs16842804_36 = 36;
    attrs16842804_37 = 37;
    // Assignment goes from 37 to 39; element 38 still holds 2130969428 and is read only through a
    // numeric index.
    attrs16842804_39 = 39;
    attrs16842804_40 = 40;
    attrs16842804_41 = 41;
    // The break inside the literal does not change positions: 2130969445 is element 6.
    attrs2130968736 = new int[]{2130968736, 2130968756, 2130968757, 2130968758, 2130969422, 2130969444,
        2130969445,};
    attrs2130968736_0 = 0;
    attrs2130968736_1 = 1;
    attrs2130968736_2 = 2;
    attrs2130968736_3 = 3;
    attrs2130968736_4 = 4;
    attrs2130968736_5 = 5;
    attrs2130968736_6 = 6;
    attrs2130968774 = new int[]{2130968774, 2130968777,};
    attrs2130968774_0 = 0;
    attrs2130968774_1 = 1;
    attrs2130968775 = new int[]{2130968775, 2130969260, 2130969423,};
    attrs2130968775_0 = 0;
    attrs2130968775_1 = 1;
    attrs2130968775_2 = 2;
    // The literal lists 2130968664 before 2130968665, so the set named after 2130968665 keeps that
    // id at index 1, as _1.
    attrs2130968665 = new int[]{2130968664, 2130968665,};
    attrs2130968665_0 = 0;
    attrs2130968665_1 = 1;
    // Seventeen elements; 2130969425 lands at 13 and 2130969428 at 14, the two positions the
    // assignments below skip.
    attrs16842766 = new int[]{16842766, 2130968650, 2130968651, 2130968679, 2130968941, 2130968955, 2130968986, 2130968987,
        2130969051, 2130969062, 2130969274, 2130969383, 2130969407, 2130969425, 2130969428, 2130969436, 2130969680,};
    attrs16842766_0 = 0;
    attrs16842766_1 = 1;
    attrs16842766_2 = 2;
    attrs16842766_3 = 3;
    attrs16842766_4 = 4;
    attrs16842766_5 = 5;
    attrs16842766_6 = 6;
    attrs16842766_7 = 7;
    attrs16842766_8 = 8;
    attrs16842766_9 = 9;
    attrs16842766_10 = 10;
    attrs16842766_11 = 11;
    attrs16842766_12 = 12;
    // Resumes at 15 without renumbering, so _15 still equals its array position.
    attrs16842766_15 = 15;
    attrs16842766_16 = 16;
    // A one-element literal keeps the trailing comma; its length is 1.
    attrs2130968664 = new int[]{2130968664,};
    attrs2130968664_0 = 0;
    attrs2130969113 = new int[]{2130969113, 2130969207,};
    attrs2130969113_0 = 0;
    attrs2130969113_1 = 1;
    attrs16843017 = new int[]{16843017, 16843264, 2130969036,};
    attrs16843017_0 = 0;
    attrs16843017_1 = 1;
    attrs16843017_2 = 2;
    // Seven elements are created, though only three constants are assigned next; the other four
    // stay in the array.
    attrs2130969229 = new int[]{2130969229, 2130969230, 2130969231, 2130969347, 2130969349, 2130969350, 2130969353,};
    // Values 3, 4 and 5 select 2130969347, 2130969349 and 2130969350, the same ids that
    // attrs16843039_16 through _18 select.
    attrs2130969229_3 = 3;
    attrs2130969229_4 = 4;
    attrs2130969229_5 = 5;
    attrs2130968643 = new int[]{2130968643, 2130968644, 2130968645, 2130968646,};
    attrs2130968643_0 = 0;
    attrs2130968643_1 = 1;
    attrs2130968643_2 = 2;
    attrs2130968643_3 = 3;
    attrs16843296 = new int[]{16843296, 2130969441, 2130969442,};
    attrs16843296_0 = 0;
    attrs16843296_1 = 1;
    attrs16843296_2 = 2;
    // Index 5 is 16843237, which is index 6 of attrs16842804, another case of one id at different
    // positions per set.
    attrs16842964 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968650, 2130968651, 2130968871,
        2130968941, 2130969063, 2130969065, 2130969066, 2130969067, 2130969069, 2130969070,
        2130969407, 2130969425, 2130969428, 2130969478, 2130969479,};
    attrs16842964_0 = 0;
    attrs16842964_1 = 1;
    attrs16842964_2 = 2;
    attrs16842964_3 = 3;
    attrs16842964_4 = 4;
    attrs16842964_5 = 5;
    attrs16842964_6 = 6;
    attrs16842964_7 = 7;
    attrs16842964_8 = 8;
    attrs16842964_9 = 9;
    attrs16842964_10 = 10;
    attrs16842964_11 = 11;
    attrs16842964_12 = 12;
    attrs16842964_13 = 13;
    attrs16842964_14 = 14;
    attrs16842964_15 = 15;
    attrs16842964_16 = 16;
    // Skips 17 and 18; _19 and _20 name the last two positions, so the array length is 21.
    attrs16842964_19 = 19;
    attrs16842964_20 = 20;
    attrs2130968735 = new int[]{2130968735, 2130969422, 2130969445,};
    attrs2130968735_0 = 0;
    attrs2130968735_1 = 1;
    attrs2130968735_2 = 2;
    // Ten elements; position 0 (16843277) receives no constant below.
    attrs16843277 = new int[]{16843277, 2130968896, 2130968897, 2130968898, 2130968899, 2130969334, 2130969393, 2130969709,
        2130969710, 2130969711,};
    // Starts at 1 and later skips 5, so 2130969334 at index 5 stays unnamed.
    attrs16843277_1 = 1;
    attrs16843277_2 = 2;
    attrs16843277_3 = 3;
    attrs16843277_4 = 4;
    attrs16843277_6 = 6;
    attrs16843277_7 = 7;
    attrs16843277_8 = 8;
    attrs16843277_9 = 9;
    // The first four elements are the consecutive ids 16843191 to 16843194; the remaining six are
    // larger.
    attrs16843191 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969094, 2130969106, 2130969107, 2130969114,
        2130969115, 2130969119,};
    attrs16843191_0 = 0;
    attrs16843191_1 = 1;
    attrs16843191_2 = 2;
    attrs16843191_3 = 3;
    attrs16843191_4 = 4;
    attrs16843191_5 = 5;
    attrs16843191_6 = 6;
    attrs16843191_7 = 7;
    attrs16843191_8 = 8;
    attrs16843191_9 = 9;
    // Ascending order puts the smaller 2130968709 before this set's own 2130968729.
    attrs2130968729 = new int[]{2130968709, 2130968729, 2130969681,};
    attrs2130968729_0 = 0;
    attrs2130968729_1 = 1;
    attrs2130968729_2 = 2;
    // Same as attrs2130968729 without its index 1, so 2130969681 moves from index 2 to index 1.
    attrs2130968709 = new int[]{2130968709, 2130969681,};
    attrs2130968709_0 = 0;
    attrs2130968709_1 = 1;
    attrs2130969425 = new int[]{2130969425, 2130969428,};
    attrs2130969425_0 = 0;
    attrs2130969425_1 = 1;
    attrs16843958 = new int[]{16843958, 16844159, 2130969206,};
    attrs16843958_0 = 0;
    attrs16843958_1 = 1;
    attrs16843958_2 = 2;
    // Ascending order places 16842804 first, so 16844159 is index 1 here, as it is in
    // attrs16843958.
    attrs16844159 = new int[]{16842804, 16844159, 2130969206,};
    attrs16844159_0 = 0;
    attrs16844159_1 = 1;
    attrs16844159_2 = 2;
    attrs2130969225 = new int[]{2130969225, 2130969227, 2130969328, 2130969487, 2130969619,};
    attrs2130969225_0 = 0;
    attrs2130969225_1 = 1;
    attrs2130969225_2 = 2;
    attrs2130969225_3 = 3;
    attrs2130969225_4 = 4;
    // 2130969425 is the last element, index 4, and is named by the constant below.
    attrs16843093 = new int[]{16843093, 16843097, 16843173, 2130969228, 2130969425,};
    attrs16843093_0 = 0;
    attrs16843093_1 = 1;
    attrs16843093_2 = 2;
    attrs16843093_3 = 3;
    attrs16843093_4 = 4;
    // Starts with 2130968650, the smallest id, which pushes the set's own id to index 1.
    attrs2130968941 = new int[]{2130968650, 2130968941, 2130969092, 2130969093, 2130969098, 2130969099, 2130969103, 2130969104,
        2130969105, 2130969117, 2130969118, 2130969119, 2130969127, 2130969280,};
    attrs2130968941_0 = 0;
    attrs2130968941_1 = 1;
    attrs2130968941_2 = 2;
    attrs2130968941_3 = 3;
    attrs2130968941_4 = 4;
    attrs2130968941_5 = 5;
    attrs2130968941_6 = 6;
    attrs2130968941_7 = 7;
    attrs2130968941_8 = 8;
    attrs2130968941_9 = 9;
    attrs2130968941_10 = 10;
    attrs2130968941_11 = 11;
    attrs2130968941_12 = 12;
    attrs2130968941_13 = 13;
    // Thirty-five elements over five lines; 2130969425 and 2130969428 land at 28 and 29.
    attrs16842931 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968682, 2130968913, 2130968914, 2130968932,
        2130968941, 2130969044, 2130969093, 2130969095, 2130969097, 2130969098, 2130969099, 2130969100,
        2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112,
        2130969116, 2130969119, 2130969120, 2130969280, 2130969425, 2130969428, 2130969481, 2130969482,
        2130969483, 2130969484, 2130969640,};
    attrs16842931_0 = 0;
    attrs16842931_1 = 1;
    attrs16842931_2 = 2;
    attrs16842931_3 = 3;
    attrs16842931_4 = 4;
    attrs16842931_5 = 5;
    attrs16842931_6 = 6;
    attrs16842931_7 = 7;
    attrs16842931_8 = 8;
    attrs16842931_9 = 9;
    attrs16842931_10 = 10;
    attrs16842931_11 = 11;
    attrs16842931_12 = 12;
    attrs16842931_13 = 13;
    attrs16842931_14 = 14;
    attrs16842931_15 = 15;
    attrs16842931_16 = 16;
    attrs16842931_17 = 17;
    attrs16842931_18 = 18;
    attrs16842931_19 = 19;
    attrs16842931_20 = 20;
    attrs16842931_21 = 21;
    attrs16842931_22 = 22;
    attrs16842931_23 = 23;
    attrs16842931_24 = 24;
    attrs16842931_25 = 25;
    attrs16842931_26 = 26;
    attrs16842931_27 = 27;
    // Resumes at 30 without renumbering, after the two unnamed positions.
    attrs16842931_30 = 30;
    attrs16842931_31 = 31;
    attrs16842931_32 = 32;
    attrs16842931_33 = 33;
    attrs16842931_34 = 34;
    // Three one-element arrays follow, each with length 1 and index 0 as its only constant.
    attrs2130969260 = new int[]{2130969260,};
    attrs2130969260_0 = 0;
    attrs2130969087 = new int[]{2130969087,};
    attrs2130969087_0 = 0;
    attrs2130968671 = new int[]{2130968671,};
    attrs2130968671_0 = 0;
    attrs2130968866 = new int[]{2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968872, 2130968873, 2130968874,
        2130968875, 2130968876,};
    attrs2130968866_0 = 0;
    attrs2130968866_1 = 1;
    attrs2130968866_2 = 2;
    attrs2130968866_3 = 3;
    attrs2130968866_4 = 4;
    attrs2130968866_5 = 5;
    attrs2130968866_6 = 6;
    attrs2130968866_7 = 7;
    attrs2130968866_8 = 8;
    attrs2130968866_9 = 9;
    // 16843039 is smaller than every other id in this set, so it comes first and pushes 2130968612
    // to index 1.
    attrs2130968612 = new int[]{16843039, 2130968612, 2130968626, 2130968647, 2130968650, 2130968651, 2130968941, 2130969270,};
    attrs2130968612_0 = 0;
    attrs2130968612_1 = 1;
    attrs2130968612_2 = 2;
    attrs2130968612_3 = 3;
    attrs2130968612_4 = 4;
    attrs2130968612_5 = 5;
    attrs2130968612_6 = 6;
    attrs2130968612_7 = 7;
    // Sixteen elements; 16844165 at index 11 receives no constant.
    attrs16842901 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969024, 2130969033, 2130969532, 2130969587,};
    attrs16842901_0 = 0;
    attrs16842901_1 = 1;
    attrs16842901_2 = 2;
    attrs16842901_3 = 3;
    attrs16842901_4 = 4;
    attrs16842901_5 = 5;
    attrs16842901_6 = 6;
    attrs16842901_7 = 7;
    attrs16842901_8 = 8;
    attrs16842901_9 = 9;
    attrs16842901_10 = 10;
    // Above 10, only 12 and 14 are assigned.
    attrs16842901_12 = 12;
    attrs16842901_14 = 14;
    attrs2130969582 = new int[]{2130969582,};
    attrs2130969582_0 = 0;
    // Sixty-seven elements over eleven lines; index 2 is 16843039, and indexes 57 and 58 are
    // 2130969425 and 2130969428.
    attrs16842906 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968686, 2130968687,
        2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694,
        2130968695, 2130968696, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881,
        2130968882, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952,
        2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962,
        2130968965, 2130969046, 2130969047, 2130969048, 2130969049, 2130969054, 2130969055,
        2130969056, 2130969057, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361,
        2130969370, 2130969371, 2130969372, 2130969379, 2130969380, 2130969381, 2130969425,
        2130969428, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969491,
        2130969492, 2130969493,};
    attrs16842906_0 = 0;
    attrs16842906_1 = 1;
    attrs16842906_2 = 2;
    attrs16842906_3 = 3;
    attrs16842906_4 = 4;
    attrs16842906_5 = 5;
    attrs16842906_6 = 6;
    attrs16842906_7 = 7;
    attrs16842906_8 = 8;
    attrs16842906_9 = 9;
    attrs16842906_10 = 10;
    attrs16842906_11 = 11;
    attrs16842906_12 = 12;
    attrs16842906_13 = 13;
    attrs16842906_14 = 14;
    attrs16842906_15 = 15;
    attrs16842906_16 = 16;
    attrs16842906_17 = 17;
    attrs16842906_18 = 18;
    attrs16842906_19 = 19;
    attrs16842906_20 = 20;
    attrs16842906_21 = 21;
    attrs16842906_22 = 22;
    attrs16842906_23 = 23;
    attrs16842906_24 = 24;
    attrs16842906_25 = 25;
    attrs16842906_26 = 26;
    attrs16842906_27 = 27;
    attrs16842906_28 = 28;
    attrs16842906_29 = 29;
    attrs16842906_30 = 30;
    attrs16842906_31 = 31;
    attrs16842906_32 = 32;
    attrs16842906_33 = 33;
    attrs16842906_34 = 34;
    attrs16842906_35 = 35;
    attrs16842906_36 = 36;
    attrs16842906_37 = 37;
    attrs16842906_38 = 38;
    attrs16842906_39 = 39;
    attrs16842906_40 = 40;
    attrs16842906_41 = 41;
    attrs16842906_42 = 42;
    attrs16842906_43 = 43;
    attrs16842906_44 = 44;
    attrs16842906_45 = 45;
    attrs16842906_46 = 46;
    attrs16842906_47 = 47;
    attrs16842906_48 = 48;
    attrs16842906_49 = 49;
    attrs16842906_50 = 50;
    attrs16842906_51 = 51;
    attrs16842906_52 = 52;
    attrs16842906_53 = 53;
    attrs16842906_54 = 54;
    attrs16842906_55 = 55;
    attrs16842906_56 = 56;
    // Resumes at 59; _66 names the last element, 2130969493.
    attrs16842906_59 = 59;
    attrs16842906_60 = 60;
    attrs16842906_61 = 61;
    attrs16842906_62 = 62;
    attrs16842906_63 = 63;
    attrs16842906_64 = 64;
    attrs16842906_65 = 65;
    attrs16842906_66 = 66;
    // The last set assigned, after which every field above holds its final value; 16842804
    // precedes 2130968953 by ascending order.
    attrs2130968953 = new int[]{16842804, 2130968953, 2130968954,};
    attrs2130968953_0 = 0;
    attrs2130968953_1 = 1;
    attrs2130968953_2 = 2;
  }
}
