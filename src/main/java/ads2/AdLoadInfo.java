package ads2;

/**
 * What an adapter reports about the ad it loaded: network ("AM", "V", "VK"), format ("B", "I",
 * "NB"), the unit id, and an optional detail.
 */
public class AdLoadInfo {
    private final String network;
    private final String format;
    private final String adId;
    private final String detail;

    public AdLoadInfo(String network, String format, String adId, String detail) {
        this.network = network;
        this.format = format;
        this.adId = adId;
        this.detail = detail;
    }

    public String getAdId() {
        return adId;
    }

    @Override
    public String toString() {
        return network + "-" + format + "-" + adId + (detail == null ? "" : "-" + detail);
    }
}
