/*
 * Gson model of a native ad reply: a top-level "native" object holding a link, a list of assets
 * and a list of event trackers. Gson fills the private fields by reflection, matching JSON keys to
 * field names. The getters and setters only expose those fields. Keys missing from the JSON leave
 * object and list fields null and int fields 0, so readers must check before use.
 */
package net.galdelio.ad.api.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SomaNativeAdBean {

    /**
     * "native" is a Java keyword and cannot be a field name, so the field is called nativeX and
     * mapped back to the JSON key through SerializedName.
     */
    @SerializedName("native")
    private NativeBean nativeX;

    public NativeBean getNativeX() {
        return nativeX;
    }

    public void setNativeX(NativeBean nativeX) {
        this.nativeX = nativeX;
    }

    /**
     * Container for one native ad. Its three parts are independent, and any of them may be absent
     * from the reply.
     */
    public static class NativeBean {

        private LinkBean link;
        private List<AssetsBean> assets;
        /**
         * With no SerializedName, the JSON key must be exactly "eventtrackers". The accessor names
         * getEventTrackers and setEventTrackers have a different case, which does not matter
         * because Gson reads fields, not methods.
         */
        private List<EventtrackersBean> eventtrackers;

        public List<AssetsBean> getAssets() {
            return assets;
        }

        public List<EventtrackersBean> getEventTrackers() {
            return eventtrackers;
        }

        public LinkBean getLink() {
            return link;
        }

        public void setAssets(List<AssetsBean> assets) {
            this.assets = assets;
        }

        public void setEventTrackers(List<EventtrackersBean> eventtrackers) {
            this.eventtrackers = eventtrackers;
        }

        public void setLink(LinkBean link) {
            this.link = link;
        }

        /**
         * Where the ad leads: a URL plus a list of click-tracker URLs.
         */
        public static class LinkBean {

            private String url;
            /**
             * Null when the reply has no click trackers; an empty JSON array gives an empty list
             * instead.
             */
            private List<String> clicktrackers;

            public List<String> getClicktrackers() {
                return clicktrackers;
            }

            public String getUrl() {
                return url;
            }

            public void setClicktrackers(List<String> clicktrackers) {
                this.clicktrackers = clicktrackers;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * One asset entry. Any of data, img and title may be null, depending on which keys the
         * entry carries.
         */
        public static class AssetsBean {

            private DataBean data;
            /**
             * Stays 0 when the entry has no "id" key, so a missing id cannot be told apart from an
             * explicit 0.
             */
            private int id;
            private ImgBean img;
            private TitleBean title;

            public DataBean getData() {
                return data;
            }

            public int getId() {
                return id;
            }

            public ImgBean getImg() {
                return img;
            }

            public TitleBean getTitle() {
                return title;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImg(ImgBean img) {
                this.img = img;
            }

            public void setTitle(TitleBean title) {
                this.title = title;
            }

            /**
             * Holds an int type and a string value, both copied as given in the JSON.
             */
            public static class DataBean {

                private int type;
                private String value;

                public int getType() {
                    return type;
                }

                public String getValue() {
                    return value;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }

            public static class ImgBean {

                /**
                 * The int fields h, type and w all default to 0 when their keys are missing, and
                 * url defaults to null.
                 */
                private int h;
                private int type;
                private String url;
                private int w;

                public int getH() {
                    return h;
                }

                public int getType() {
                    return type;
                }

                public String getUrl() {
                    return url;
                }

                public int getW() {
                    return w;
                }

                public void setH(int h) {
                    this.h = h;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public void setW(int w) {
                    this.w = w;
                }
            }

            /**
             * Wraps a single "text" string, which is null if the key is absent.
             */
            public static class TitleBean {

                private String text;

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }
            }
        }

        /**
         * One tracker entry. The event and method ints are kept exactly as received, and url is
         * the address stored alongside them.
         */
        public static class EventtrackersBean {

            private int event;
            private int method;
            private String url;

            public int getEvent() {
                return event;
            }

            public int getMethod() {
                return method;
            }

            public String getUrl() {
                return url;
            }

            public void setEvent(int event) {
                this.event = event;
            }

            public void setMethod(int method) {
                this.method = method;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
