/*
 * Memberless interface extending SizedAdFormat, and through it AdFormat.
 */
package app.ads.format

interface BannerAdFormat : SizedAdFormat
