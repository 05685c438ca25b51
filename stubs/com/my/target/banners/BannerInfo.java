/*
 * Stand-in for the myTarget SDK (not served by any registry): the loaded banner handed to the native
 * banner listener's onLoad, under the name the app's VK adapter uses. The stand-in never loads one.
 */
package com.my.target.banners;

public interface BannerInfo {
}
