/*
 * Plain holder with non-null defaults; num stays a string and intensify_price an int.
 */
package com.galmeto.base.bean

/** One of the user's props that the furnace can fortify: how many the user has and what a try costs. */
class FortifiedProp {
    var id = ""
    var name = ""
    var img = ""
    var num = "0"
    var intensify_price = 0
}
