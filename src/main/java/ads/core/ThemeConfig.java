/*
 * Bundles colors, an opacity and a listener for a themed view. Every field is public and also has
 * a getter and setter, so values can change at any time after create, and readers see whatever was
 * set last.
 */
package ads.core;

import android.graphics.Color;

import view.Listener;

public class ThemeConfig {

    /**
     * Colors are packed ARGB ints, and every default here has alpha FF, so all of them are fully
     * opaque.
     */
    public int accentColor = 0xFF00ABF2;
    public int dividerColor = 0xFF0076A9;
    public int titleColor = 0xFFFFFFFF;

    /**
     * Starts null until setListener or a direct assignment provides one.
     */
    public Listener listener;
    public int backgroundColor = 0xFF000000;
    /**
     * Color.WHITE equals 0xFFFFFFFF, the same value used for titleColor and shadowColor.
     */
    public int iconColor = Color.WHITE;
    public int subtitleColor = Color.WHITE;
    public int borderColor = 0xFF000000;
    public int tintColor = 0xFF5574B0;
    public int shadowColor = 0xFFFFFFFF;
    /**
     * Defaults to 0.5; setOpacity stores any float as given, without clamping it to a range.
     */
    public float opacity = 0.5f;

    /**
     * Returns a fresh instance with the defaults above, so changes to one instance never affect
     * another.
     */
    public static ThemeConfig create() {
        return new ThemeConfig();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public float getOpacity() { return opacity; }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public int getTintColor() {
        return tintColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public Listener getListener() {
        return listener;
    }

    public void setSubtitleColor(int subtitleColor) {
        this.subtitleColor = subtitleColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }
}
