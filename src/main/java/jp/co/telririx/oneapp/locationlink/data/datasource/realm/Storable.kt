/*
 * Implemented by stored objects to expose their corresponding model object.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.realm

interface Storable<EntityObject> {
    val model: EntityObject
}
