/*
 * Memberless base interface; SizedAdFormat extends it.
 */
package app.ads.format

interface AdFormat
