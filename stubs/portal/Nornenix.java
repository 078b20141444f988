/*
 * Part of the stand-in for the app's portal server (see PortalServer): com.nornenix's AppService.asmx (WAREQ/WARESP
 * with session id and access key) and AEPS1Service.ashx?Method=N JSON endpoints, plus NWLA_GetAccessKey.
 */
package portal;

import static portal.PortalServer.*;

final class Nornenix {
    private Nornenix() {}

    static void register() {
    }

    static String ashx(Req r) {
        return "{\"Success\":\"null\",\"Error\":\"Unknown method\",\"TrnID\":\"\"}";
    }
}
