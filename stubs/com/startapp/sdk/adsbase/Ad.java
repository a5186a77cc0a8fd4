// Stand-in for the StartApp ad SDK, which no registry here serves: an ad that never arrives.
package com.startapp.sdk.adsbase;

public class Ad {
}
