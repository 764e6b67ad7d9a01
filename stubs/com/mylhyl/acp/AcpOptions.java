// Stand-in for com.mylhyl acp's AcpOptions: the permissions one request asks for, and its texts.
package com.mylhyl.acp;

public class AcpOptions {
    String[] permissions = new String[0];
    String deniedMessage;
    String deniedSettingBtn;
    String deniedCloseBtn;
    String rationalBtn;
    String rationalMessage;

    private AcpOptions() {
    }

    /**
     * The rationale is shown before asking again for a permission once refused; the denied
     * message after a refusal, with a button to the app's settings and one that closes it.
     */
    public static class Builder {
        private final AcpOptions options = new AcpOptions();

        public Builder setPermissions(String... permissions) {
            options.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String text) {
            options.deniedMessage = text;
            return this;
        }

        public Builder setDeniedSettingBtn(String text) {
            options.deniedSettingBtn = text;
            return this;
        }

        public Builder setDeniedCloseBtn(String text) {
            options.deniedCloseBtn = text;
            return this;
        }

        public Builder setRationalBtn(String text) {
            options.rationalBtn = text;
            return this;
        }

        public Builder setRationalMessage(String text) {
            options.rationalMessage = text;
            return this;
        }

        public AcpOptions build() {
            return options;
        }
    }
}
