/*
 * Stand-in for the myTarget SDK (not served by any registry): the texts of a loaded native banner,
 * under the name the app's VK adapter uses. Only the members it calls; the stand-in never loads one.
 */
package com.my.target.banners;

public interface BannerData {
    String getTitle();

    String getDescription();

    String getCtaText();
}
