// Stand-in for the framework's admin presentation metadata: written from how this code calls it.
package org.dalnovan.common.presentation.override;

/**
 * Names of the presentation properties an override entry can change.
 */
public final class PropertyType {

    private PropertyType() {
    }

    public static final class AdminPresentation {

        public static final String FRIENDLYNAME = "friendlyName";
        public static final String ORDER = "order";
        public static final String GRIDORDER = "gridOrder";
        public static final String PROMINENT = "prominent";
        public static final String READONLY = "readOnly";
        public static final String EXCLUDED = "excluded";

        private AdminPresentation() {
        }
    }
}
