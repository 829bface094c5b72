/*
 * Node subclass adding a mutable expanded flag that starts as true.
 */
package app.tree.node

abstract class ExpandableNode : Node() {

    var expanded = true

}
