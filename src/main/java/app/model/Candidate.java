package app.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One stream of an HLS playlist as {@code app.download.PlaylistLoader} reads it: its height, the
 * playlist lines (segment urls) collected for it, the segment count and the key/iv of its
 * encryption. Callers treat {@code getSize/getBitrate/getScore} &gt; 0 as "has segments, usable".
 */
public class Candidate {

    private final List<String> lines = new ArrayList<>();
    private int height;
    private int count;
    private String audio = "";
    private String audioIv = "";
    private String audioBase = "";
    private boolean selected;

    public Candidate() {
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getQuality() {
        return height;
    }

    public int getItag() {
        return height;
    }

    public int getId() {
        return height;
    }

    public void addLine(String line) {
        if (line != null) {
            lines.add(line);
        }
    }

    public int getLineCount() {
        return lines.size();
    }

    /**
     * The stream as a multi-part download link: a JSON object with the segment lines ("urls"),
     * the base they are relative to ("prefix") and the encryption key and iv ("key", "iv"). A
     * record whose link is such an object is downloaded part by part (see
     * {@code Record.isTitleLink()} and {@code app.util.DownloadHelper}).
     */
    public String getUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("prefix", audioBase);
            obj.put("urls", new JSONArray(lines));
            obj.put("key", audio);
            obj.put("iv", audioIv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public long getSize() {
        return lines.size();
    }

    public long getBitrate() {
        return lines.size();
    }

    /** Height of a stream with segments, 0 without: {@code selectBest} keeps the highest. */
    public int getScore() {
        return lines.isEmpty() ? 0 : height;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String key, String iv) {
        this.audio = key;
        this.audioIv = iv;
    }

    public void setAudioBase(String base) {
        this.audioBase = base;
    }

    public void markSelected() {
        this.selected = true;
    }
}
