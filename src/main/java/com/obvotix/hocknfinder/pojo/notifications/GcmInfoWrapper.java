/*
 * Holds the fields a notification is shown and tracked with. These are title and body, a deeplink
 * with a share flag, three links each with a text and share flag, a large icon URL, a tracking
 * type and oid. Instances come only from Builder, whose with* methods each set one field and
 * return the builder for chaining. The private constructor copies every field once. build() fills
 * the primary link and its share flag from the deeplink when no link was set, and with no setters,
 * values change only by building anew.
 */
package com.obvotix.hocknfinder.pojo.notifications;

public class GcmInfoWrapper {

    private String title;
    private String body;
    private String deeplink;
    private String link;
    private String linkText;
    private String secondaryLink;
    private String secondaryLinkText;
    private String thirdLink;
    private String thirdLinkText;
    private String largeIconUrl;

    private String trackingType;
    private String oid;

    /**
     * Each flag pairs with the link of the same name and is false unless set.
     */
    private boolean shareLink;
    private boolean shareDeeplink;
    private boolean shareSecondaryLink;
    private boolean shareThirdLink;


    /**
     * Only build() calls this; values are read once, so later builder calls do not reach an
     * instance already built.
     */
    private GcmInfoWrapper(Builder builder) {
        title = builder.title;
        body = builder.body;
        deeplink = builder.deeplink;
        shareDeeplink = builder.shareDeeplink;
        link = builder.link;
        linkText = builder.linkText;
        shareLink = builder.shareLink;
        secondaryLink = builder.secondaryLink;
        secondaryLinkText = builder.secondaryLinkText;
        shareSecondaryLink = builder.shareSecondaryLink;
        thirdLink = builder.thirdLink;
        thirdLinkText = builder.thirdLinkText;
        shareThirdLink = builder.shareThirdLink;
        largeIconUrl = builder.largeIconUrl;
        trackingType = builder.trackingType;
        oid = builder.oid;
    }

    /**
     * Getters return the stored value as given, or null when the builder never set it.
     */
    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getLink() {
        return link;
    }

    public String getLinkText() {
        return linkText;
    }

    /**
     * Holds the deeplink's flag when build() used the deeplink as link.
     */
    public boolean isShareLink() {
        return shareLink;
    }

    public String getSecondaryLink() {
        return secondaryLink;
    }

    public String getSecondaryLinkText() {
        return secondaryLinkText;
    }

    public boolean isShareSecondaryLink() {
        return shareSecondaryLink;
    }

    public String getThirdLink() {
        return thirdLink;
    }

    public String getThirdLinkText() {
        return thirdLinkText;
    }


    public boolean isShareThirdLink() {
        return shareThirdLink;
    }


    public String getLargeIconUrl() {
        return largeIconUrl;
    }


    public String getTrackingType() {
        return trackingType;
    }

    public String getOid() {
        return oid;
    }

    public boolean isShareDeeplink() {
        return shareDeeplink;
    }

    /**
     * Unset strings stay null and unset flags false; calling a with* method twice keeps the last
     * value.
     */
    public static class Builder {
        private String title;
        private String body;
        private String deeplink;
        private String link;
        private String linkText;
        private String secondaryLink;
        private String secondaryLinkText;
        private String thirdLink;
        private String thirdLinkText;
        private String largeIconUrl;
        private String trackingType;
        private String oid;

        private boolean shareLink;
        private boolean shareDeeplink;
        private boolean shareSecondaryLink;
        private boolean shareThirdLink;

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withBody(String body) {
            this.body = body;
            return this;
        }

        public Builder withDeeplink(String deeplink) {
            this.deeplink = deeplink;
            return this;
        }

        public Builder withShareDeeplink(boolean shareDeeplink) {
            this.shareDeeplink = shareDeeplink;
            return this;
        }

        public Builder withLink(String link) {
            this.link = link;
            return this;
        }

        public Builder withLinkText(String linkText) {
            this.linkText = linkText;
            return this;
        }

        public Builder withShareLink(boolean shareLink) {
            this.shareLink = shareLink;
            return this;
        }

        public Builder withSecondaryLink(String secondaryLink) {
            this.secondaryLink = secondaryLink;
            return this;
        }

        public Builder withSecondaryLinkText(String secondaryLinkText) {
            this.secondaryLinkText = secondaryLinkText;
            return this;
        }

        public Builder withShareSecondaryLink(boolean shareSecondaryLink) {
            this.shareSecondaryLink = shareSecondaryLink;
            return this;
        }

        public Builder withThirdLink(String thirdLink) {
            this.thirdLink = thirdLink;
            return this;
        }

        public Builder withThirdLinkText(String thirdLinkText) {
            this.thirdLinkText = thirdLinkText;
            return this;
        }

        public Builder withShareThirdLink(boolean shareThirdLink) {
            this.shareThirdLink = shareThirdLink;
            return this;
        }

        public Builder withLargeIconUrl(String largeIconUrl) {
            this.largeIconUrl = largeIconUrl;
            return this;
        }

        public Builder withOid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder withTrackingType(String trackingType) {
            this.trackingType = trackingType;
            return this;
        }

        /**
         * build() changes the builder itself, so after a fallback the link stays set to the old
         * deeplink on later builds even if withDeeplink is called again.
         */
        public GcmInfoWrapper build() {
            // Without an explicit link, fall back to the deeplink
            if (this.link == null) {
                this.link = this.deeplink;
                // The deeplink's share flag also replaces any withShareLink value: deeplink D,
                // shareDeeplink true and no link give getLink D and isShareLink true, even after
                // withShareLink(false).
                this.shareLink = this.shareDeeplink;
            }

            // Secondary and third links have no such fallback and stay null when unset.
            return new GcmInfoWrapper(this);
        }
    }
}
