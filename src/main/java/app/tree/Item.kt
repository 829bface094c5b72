/*
 * Contract for anything that reports an integer type, read through itemType.
 */
package app.tree

interface Item {
    val itemType: Int
}
