#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpack the AARs that copy-dependencies put in
# target/aars, link the app's and the libraries' resources with Debian's aapt into
# target/resources.ap_, write an R class for the app and one for each library, and put the
# libraries' classes on the class paths. Needs the Debian packages aapt and android-framework-res.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/ext" "$T/generated-sources/r" "$T/symbols"
mkdir -p "$T/aar" "$T/ext/res/values" "$T/generated-sources/r" "$T/symbols" "$T/classes" "$T/test-classes"

res_args=()
for aar in "$T"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$T/aar/$name"
	unzip -q -o "$aar" -d "$dir"
	# Test-only AARs that Robolectric brings go on the test class path alone.
	case "$name" in
		monitor-*|espresso-*) dest="$T/test-classes" ;;
		*) dest="$T/classes" ;;
	esac
	for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
		[ -f "$jar" ] || continue
		# unzip exits 11 when a jar has no META-INF to leave out.
		unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
	done
	[ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
done

# aapt v1 rejects some syntax that newer library resources use; these rewrites keep the meaning.
python3 - "$T/aar" <<'EOF'
import glob, os, re, sys
for res in glob.glob(os.path.join(sys.argv[1], '*', 'res')):
    used, declared = set(), set()
    for p in glob.glob(os.path.join(res, '*', '*.xml')):
        s = open(p, encoding='utf-8').read()
        used.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', s))
        t = re.sub(r'<id name=("[^"]+")\s*/>', r'<item type="id" name=\1/>', s)
        t = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', t)
        t = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', t)
        t = re.sub(r'<dimen name=("[^"]+")>([0-9.]+%)</dimen>',
                   r'<item type="dimen" name=\1 format="fraction">\2</item>', t)
        declared.update(re.findall(r'<item type="id" name="([^"]+)"', t))
        if t != s:
            open(p, 'w', encoding='utf-8').write(t)
    # Forward @id/ references need every id declared up front.
    if used - declared:
        os.makedirs(os.path.join(res, 'values'), exist_ok=True)
        with open(os.path.join(res, 'values', 'zz_ids.xml'), 'w') as out:
            out.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(used - declared)) + '</resources>\n')
EOF

# androidx.core names android:lStar (API 31), which Debian's framework package lacks: a second,
# tiny framework package declares it under its real id.
cat > "$T/ext/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$T/ext/res/values/attrs.xml" <<'EOF'
<resources>
	<attr name="lStar" format="float"/>
	<public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M "$T/ext/AndroidManifest.xml" -S "$T/ext/res" -I "$FRAMEWORK" -F "$T/ext/ext.apk"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	-A src/main/assets -I "$FRAMEWORK" -I "$T/ext/ext.apk" -J "$T/generated-sources/r" \
	--output-text-symbols "$T/symbols" -F "$T/resources.ap_" 2>&1 | grep -v "ResourceType" || true
[ -f "$T/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# Each library reads its resources through its own R class: its symbols, with the app's values.
python3 - "$T/aar" "$T/symbols/R.txt" "$T/generated-sources/r" <<'EOF'
import os, re, sys
aars, app_symbols, out = sys.argv[1:]
values = {}
for line in open(app_symbols):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, value)
done = set()
for lib in sorted(os.listdir(aars)):
    rtxt = os.path.join(aars, lib, 'R.txt')
    manifest = os.path.join(aars, lib, 'AndroidManifest.xml')
    if not os.path.exists(rtxt) or not os.path.getsize(rtxt):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if pkg in done:
        continue
    done.add(pkg)
    types = {}
    for line in open(rtxt):
        kind, typ, name, _ = line.rstrip('\n').split(' ', 3)
        if (typ, name) in values:
            types.setdefault(typ, []).append((kind, name, values[(typ, name)][1]))
    body = ''.join('\tpublic static final class %s {\n%s\t}\n' % (typ, ''.join(
        '\t\tpublic static %s %s = %s;\n' % (kind, name, value.replace('{', 'new int[] {') if kind == 'int[]' else value)
        for kind, name, value in entries)) for typ, entries in types.items())
    path = os.path.join(out, *pkg.split('.'))
    os.makedirs(path, exist_ok=True)
    open(os.path.join(path, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (pkg, body))
EOF
