/*
 * Four int constants naming resources by fixed literal ids, read statically by other code.
 */
package com.solritra.nppmoneytransfer;

public final class RdKycResIds {

    public static final int RDservicePackageMain = 2130903046;
    public static final int RDserviceTypeMain = 2130903047;
    public static final int kyctypeid = 2130903051;
    public static final int kyctypeoption = 2130903052;
}
