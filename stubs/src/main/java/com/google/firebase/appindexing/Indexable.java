// Stand-in for Firebase App Indexing's Indexable and Indexable.Builder, which are not served: an
// index entry with a URL, name, description and image.
package com.google.firebase.appindexing;

public interface Indexable {

    class Builder {
        private String url;
        private String name;
        private String description;
        private String image;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setImage(String image) {
            this.image = image;
            return this;
        }

        public Indexable build() {
            final String text = name + " <" + url + "> " + description + " " + image;
            return new Indexable() {
                @Override
                public String toString() {
                    return text;
                }
            };
        }
    }
}
