/*
 * Reply with strings a and b at the top level, and c holding a version string, text and
 * download_url. It has getters only; nothing here compares versions or downloads anything.
 */
package com.elmefen.gamebox.domain;

public class UpdateResult {
    private String a;
    private String b;
    private CBean c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String version;
        private String text;
        private String download_url;

        public String getVersion() {
            return version;
        }

        public String getText() {
            return text;
        }

        public String getDownload_url() {
            return download_url;
        }
    }
}
