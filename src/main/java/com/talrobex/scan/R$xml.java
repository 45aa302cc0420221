/*
 * Holds int IDs of XML resources, which Resources.getXml opens for parsing.
 */
package com.talrobex.scan;

public final class R$xml {
    public static final int authenticator = 2131951620;
    public static final int file_paths = 2131951622;
    public static final int new_app_file_paths = 2131951627;
    public static final int sync_adapter = 2131951634;
}
