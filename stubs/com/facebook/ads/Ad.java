// Stand-in for Facebook Audience Network's Ad: the type every ad is reported as.
package com.facebook.ads;

public interface Ad {
}
