/*
 * Marker interface extending Item that adds no members of its own.
 */
package app.tree

interface SectionItem : Item {

}
