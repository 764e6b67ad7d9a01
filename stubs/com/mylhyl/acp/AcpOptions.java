// Stand-in for com.mylhyl acp's AcpOptions: the permissions one request asks for, and its texts.
package com.mylhyl.acp;

public class AcpOptions {
    final String[] permissions;
    final String deniedMessage;
    final String deniedSettingBtn;
    final String deniedCloseBtn;
    final String rationalBtn;
    final String rationalMessage;

    private AcpOptions(Builder builder) {
        permissions = builder.permissions;
        deniedMessage = builder.deniedMessage;
        deniedSettingBtn = builder.deniedSettingBtn;
        deniedCloseBtn = builder.deniedCloseBtn;
        rationalBtn = builder.rationalBtn;
        rationalMessage = builder.rationalMessage;
    }

    /**
     * The rationale is shown before asking again for a permission once refused; the denied
     * message after a refusal, with a button to the app's settings and one that closes it.
     */
    public static class Builder {
        private String[] permissions = new String[0];
        private String deniedMessage;
        private String deniedSettingBtn;
        private String deniedCloseBtn;
        private String rationalBtn;
        private String rationalMessage;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String text) {
            deniedMessage = text;
            return this;
        }

        public Builder setDeniedSettingBtn(String text) {
            deniedSettingBtn = text;
            return this;
        }

        public Builder setDeniedCloseBtn(String text) {
            deniedCloseBtn = text;
            return this;
        }

        public Builder setRationalBtn(String text) {
            rationalBtn = text;
            return this;
        }

        public Builder setRationalMessage(String text) {
            rationalMessage = text;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
