/*
 * Registers every Realm model class in this library under one module.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.realm

import io.realm.annotations.RealmModule

@RealmModule(library = true, allClasses = true)
class LocationLinkRealmModule
