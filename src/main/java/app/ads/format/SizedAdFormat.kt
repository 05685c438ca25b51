/*
 * Memberless interface extending AdFormat; BannerAdFormat extends it in turn.
 */
package app.ads.format

interface SizedAdFormat : AdFormat
