/*
 * Part of the stand-in for the app's portal server (see PortalServer): DMRService.asmx money transfer methods
 * (com.solritra.nppmoneytransfer) and the e-commerce methods of service.asmx (com.ecommerce.modulelib).
 */
package portal;

import static portal.PortalServer.*;

final class Dmr {
    private Dmr() {}

    static void register() {
    }
}
