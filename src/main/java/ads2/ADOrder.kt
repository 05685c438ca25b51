/*
 * Holds a floor name together with its index among a given total of floors.
 */
package ads2

data class ADOrder
constructor(
    val index: Int,
    val totalFloors: Int,
    val floorName: String)
{
}
