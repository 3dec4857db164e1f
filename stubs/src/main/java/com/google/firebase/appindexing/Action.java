// Stand-in for Firebase App Indexing's Action (com.google.firebase.appindexing.Action), which is
// not served beside the support library. An action only holds its type, object and upload flag.
package com.google.firebase.appindexing;

public interface Action {

    class Builder {
        private final String type;
        private String name;
        private String url;
        private boolean upload = true;

        public Builder(String actionType) {
            this.type = actionType;
        }

        public Builder setObject(String name, String url) {
            this.name = name;
            this.url = url;
            return this;
        }

        public Builder setMetadata(Metadata.Builder metadata) {
            this.upload = metadata.upload;
            return this;
        }

        public Action build() {
            final String text = type + " " + name + " " + url + (upload ? "" : " (not uploaded)");
            return new Action() {
                @Override
                public String toString() {
                    return text;
                }
            };
        }
    }

    class Metadata {
        public static class Builder {
            boolean upload = true;

            public Builder setUpload(boolean upload) {
                this.upload = upload;
                return this;
            }
        }
    }
}
