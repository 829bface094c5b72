/*
 * Abstract tree node whose subclasses supply their children as a list.
 */
package app.tree.node

abstract class Node {
    abstract val children: List<Node>
}
