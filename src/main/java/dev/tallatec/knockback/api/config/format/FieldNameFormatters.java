package dev.tallatec.knockback.api.config.format;

public enum FieldNameFormatters implements FieldNameFormatter {

    /**
     * The config field name is the code field name, unchanged.
     */
    IDENTITY {
        @Override
        public String fromFieldName(String name) {
            return name;
        }
    }
}
