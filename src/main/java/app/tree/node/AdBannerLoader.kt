/*
 * Contract for producing a Node through its single load method.
 */
package app.tree.node

interface AdBannerLoader {

    fun load(): Node

}
