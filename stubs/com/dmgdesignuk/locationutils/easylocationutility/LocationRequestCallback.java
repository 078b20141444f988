// Stand-in for EasyLocationUtility (DMG Design UK location utils, not served on Maven Central):
// the callback that receives each location, or the reason a request failed.
package com.dmgdesignuk.locationutils.easylocationutility;

import android.location.Location;

public interface LocationRequestCallback {
    void onLocationResult(Location location);

    void onFailedRequest(String result);
}
