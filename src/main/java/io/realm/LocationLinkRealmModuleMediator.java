/*
 * Routes schema lookups, object creation, copying, inserts, JSON import and detached copies for a
 * fixed set of nineteen model classes to the static methods of each class's matching proxy type.
 * Each method first resolves the concrete model class. It takes it from a Class argument, from a
 * name string, or from an object whose proxy subclass is stripped back to its superclass. It then
 * walks an if-else chain that lists the classes in the same fixed order as the model set. Among
 * the methods that dispatch on a class, an unmatched class ends in the exception built by the
 * inherited getMissingProxyClassException, except hasPrimaryKeyImpl, which simply answers false.
 * The only shared state is the unmodifiable model set built once in the static initializer, plus
 * the BaseRealm object context that newInstance fills and clears around proxy construction.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation marks this mediator as a Realm module, and the class overrides the abstract hooks
 * of RealmProxyMediator. Every override repeats the same nineteen-class list in the same order.
 * Adding or removing a model class therefore means editing the model set, the schema map, every
 * dispatch chain, the two name tables and, when the class has a primary key, the chain in
 * hasPrimaryKeyImpl, or the methods will disagree about which classes exist.
 */
@io.realm.annotations.RealmModule
class LocationLinkRealmModuleMediator extends RealmProxyMediator {

    /**
     * Holds the nineteen model classes this mediator serves. It is filled once during class
     * initialization and then exposed only through an unmodifiable view, so callers of
     * getModelClasses can read it but any attempt to add or remove an entry through that view
     * throws UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The capacity hint of 19 matches the number of add calls that follow; it is a sizing
        // hint, not a limit, and a repeated add of the same class would simply leave the set
        // unchanged.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(19);
        // A HashSet keeps no order, so the listing order here has no effect on iteration; the same
        // nineteen classes do appear in this order in every dispatch chain below, which makes a
        // missing entry easy to spot when comparing lists.
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class);
        modelClasses.add(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class);
        // Only the unmodifiable wrapper is published; the local modelClasses variable goes out of
        // scope at the end of this block, so no other code holds a reference to the mutable set
        // behind the wrapper.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, pairing each model class with the expected object schema its
     * proxy reports. Callers receive their own HashMap instance, so adding or removing keys in it
     * does not affect the map the next call returns. Keys are the model classes themselves, not
     * their proxy types.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Sized for the nineteen puts below; each put uses a different class key, so no entry
        // overwrites another and the key set ends up equal to MODEL_CLASSES.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(19);
        // Each value comes from the static getExpectedObjectSchemaInfo of the proxy named after
        // the model's full package path with dots replaced by underscores; a model class added to
        // MODEL_CLASSES but not to this list would have no expected schema in the returned map.
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class, io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.getExpectedObjectSchemaInfo());
        // The map returned here has exactly nineteen entries, one per model class, because every
        // key above is distinct.
        return infoMap;
    }

    /**
     * Returns the column info for one model class, built by that class's proxy from the supplied
     * schema info. Nothing is stored in this mediator, so every call asks the proxy to build it
     * again from schemaInfo.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The inherited guard runs before any comparison, so the branches below only see classes
        // that passed it; the final else handles any class that passes the guard but matches none
        // of the nineteen tests.
        checkClass(clazz);

        // Class.equals is an identity test on the class object, so only the exact model class
        // matches; a proxy subclass or any other subclass of StorableStory would not take this
        // branch.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Unmatched classes end here: the inherited helper builds the exception and this
            // method throws it, so a caller never receives a null ColumnInfo.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to the short name it is known by, which in every branch is the class's
     * simple Java name. getClazzImpl holds the reverse table, so a name changed in one method must
     * be changed in the other or the round trip breaks.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // Same inherited guard as in createColumnInfo; it runs before any name lookup.
        checkClass(clazz);

        // Matching uses exact equals, so for a managed object the caller has to pass the model
        // superclass rather than the runtime proxy class.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            // Round trip example: StorableStory.class returns "StorableStory", and passing
            // "StorableStory" to getClazzImpl returns StorableStory.class again.
            return "StorableStory";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            return "StorableSoundInfo";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            return "StorableServiceInfo";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            return "StorableRouteCandidate";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            return "StorablePublicationPeriod";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            return "StorableOperationRetryQueue";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            return "StorableLoclinkSettings";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            return "StorableLoclinkServiceSetting";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            return "StorableLocation";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            return "StorableLastDateTime";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            return "StorableImageList";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            return "StorableFacilityInfo";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            return "StorableDisplayInfo";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            return "StorableContentsStatus";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            return "StorableContents";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            return "StorableContentProvider";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            return "StorableContentInfo";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            return "StorableContentId";
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            return "StorableContent";
        } else {
            // Reaching this branch means the class passed the guard yet matched none of the
            // nineteen tests; the exception is thrown, never returned.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reverse of getSimpleClassNameImpl: turns a stored short name back into its model class.
     * String.equals compares the whole string and is case-sensitive, so "storablestory" or the
     * fully qualified name would not match any branch and would end in the exception.
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        // The base-class name check runs before any comparison against the nineteen string
        // literals.
        checkClassName(className);

        // equals is called on the className argument, so a null name that got past the check above
        // would throw NullPointerException on this line rather than reach the fallback.
        if (className.equals("StorableStory")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class;
        } else if (className.equals("StorableSoundInfo")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class;
        } else if (className.equals("StorableServiceInfo")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class;
        } else if (className.equals("StorableRouteCandidate")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class;
        } else if (className.equals("StorablePublicationPeriod")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class;
        } else if (className.equals("StorableOperationRetryQueue")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class;
        } else if (className.equals("StorableLoclinkSettings")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class;
        } else if (className.equals("StorableLoclinkServiceSetting")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class;
        } else if (className.equals("StorableLocation")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class;
        } else if (className.equals("StorableLastDateTime")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class;
        } else if (className.equals("StorableImageList")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class;
        } else if (className.equals("StorableFacilityInfo")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class;
        } else if (className.equals("StorableDisplayInfo")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class;
        } else if (className.equals("StorableContentsStatus")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class;
        } else if (className.equals("StorableContents")) {
            // Whole-string comparison keeps close names apart: "StorableContents" stops at this
            // branch, while "StorableContent" fails this test and only matches the last branch.
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class;
        } else if (className.equals("StorableContentProvider")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class;
        } else if (className.equals("StorableContentInfo")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class;
        } else if (className.equals("StorableContentId")) {
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class;
        } else if (className.equals("StorableContent")) {
            // Trace for "StorableContent": every earlier equals returns false, including the one
            // against "StorableContents", and this branch returns StorableContent.class.
            return jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class;
        } else {
            // The string overload of the exception helper is used here, since a name that matched
            // nothing has no Class to pass.
            throw getMissingProxyClassException(className);
        }
    }

    /**
     * Reports whether a class has a primary key. Six classes answer true: StorableRouteCandidate,
     * StorableOperationRetryQueue, StorableLoclinkSettings, StorableContentsStatus,
     * StorableContents and StorableContent. The other thirteen model classes answer false, and so
     * does any class outside the module, without throwing, unlike the other class-keyed methods
     * here.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        // isAssignableFrom is used instead of equals, so a subclass of a keyed model, such as the
        // proxy type extending StorableContent, also yields true. Trace: for
        // StorableContents.class the first four tests fail, the fifth succeeds and the chain stops
        // with true; for StorableLocation.class every test fails and the last expression evaluates
        // to false. A null clazz makes the first isAssignableFrom throw NullPointerException.
        return (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class.isAssignableFrom(clazz)) ? true :
            (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class.isAssignableFrom(clazz)) ? true :
            (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class.isAssignableFrom(clazz)) ? true :
            (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class.isAssignableFrom(clazz)) ? true :
            (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class.isAssignableFrom(clazz)) ? true :
            jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class.isAssignableFrom(clazz);
    }

    /**
     * Creates an empty proxy object for a model class and a given row. The realm, row, column
     * info, default-value flag and excluded field names are not passed to the proxy constructor.
     * Instead they are placed in the BaseRealm object context before construction, and the context
     * is cleared again whether construction succeeds or throws.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched once and kept in a local, so the set call and the clear in
        // finally act on the same instance.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Everything that can fail sits inside try, including the BaseRealm cast and the class
        // guard, so the finally block runs on every path.
        try {
            // baseRealm arrives typed as Object and is cast here; a non-BaseRealm argument throws
            // ClassCastException, and the finally block still runs. This set must come before the
            // constructor call below, because the proxy constructors take no arguments and the
            // values reach the new object only through the context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The guard runs after the context has been filled; if it throws, the clear in finally
            // undoes that set before the exception leaves the method.
            checkClass(clazz);

            // Exact class match picks which proxy to construct. clazz.cast narrows the new proxy
            // to E, and the cast succeeds because each proxy type is a subclass of its model
            // class, the same relation the superclass lookups elsewhere in this mediator rely on.
            if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy());
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
                return clazz.cast(new jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy());
            } else {
                // An unmatched class throws here, and the exception leaves the method only after
                // the finally block has cleared the context.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing on every exit, normal or exceptional, keeps this call's realm, row and
            // column info from remaining in the context where a later object creation could pick
            // them up.
            objectContext.clear();
        }
    }

    /**
     * Returns the unmodifiable set built in the static initializer; every call returns that same
     * instance, so no copying happens per call.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies or updates one object in the realm by handing it to the static copyOrUpdate of the
     * proxy for its model class. The realm schema supplies that class's column info, and the
     * update flag, the cache and the import flags are passed through unchanged. No checkClass call
     * is made, so only the final else rejects an unknown class.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Proxy instances are subclasses of their model class, so for a RealmObjectProxy the
        // superclass is taken, while a plain model object keeps its own class. Example: a managed
        // StorableLocation arrives as its proxy type and resolves to StorableLocation.class, and
        // an unmanaged new StorableLocation() resolves to the same class directly. A null obj
        // fails the instanceof test and then throws NullPointerException at getClass.
        Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The comparison uses the resolved model class, so the managed and unmanaged forms of the
        // same model take the same branch.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            // Column info is looked up in the realm's schema by model class and cast to the nested
            // column-info type that this proxy's copyOrUpdate expects; obj is cast to the model
            // type, which holds for both proxies and plain instances of the class.
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.StorableStoryColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.StorableSoundInfoColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.StorableServiceInfoColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.StorableRouteCandidateColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.StorablePublicationPeriodColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.StorableOperationRetryQueueColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.StorableLoclinkSettingsColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.StorableLoclinkServiceSettingColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.StorableLocationColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.StorableLastDateTimeColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.StorableImageListColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.StorableFacilityInfoColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.StorableDisplayInfoColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.StorableContentsStatusColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.StorableContentsColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.StorableContentProviderColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.StorableContentInfoColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.StorableContentIdColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId) obj, update, cache, flags));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            return clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.copyOrUpdate(realm, (jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.StorableContentColumnInfo) realm.getSchema().getColumnInfo(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class), (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent) obj, update, cache, flags));
        } else {
            // Reached for any object whose resolved class is none of the nineteen, for example an
            // instance of a non-proxy subclass of a model class, which keeps its own class at the
            // resolution step.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its proxy's static insert and returns the long that call
     * produces. The cache map is passed straight through, so a caller inserting several objects
     * can share one map across calls.
     */
    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel,Long> cache) {
        // Same resolution as copyOrUpdate: proxies map to their superclass, plain objects to their
        // own class. The raw Class type means the casts in the branches are checked only at
        // runtime.
        Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        // Each branch casts object to the model type it has just matched, so the cast succeeds for
        // both a proxy and a plain instance of that class.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId) object, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent) object, cache);
        } else {
            // An unmatched class throws, so no long is returned for it and the cache is not passed
            // on.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection and routes every element by the class of the first one. The first
     * element goes through the single-object insert, and the rest go to that same proxy's
     * iterator-based insert, with one cache shared by both calls. An empty collection does nothing
     * and throws nothing.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // A single iterator serves the whole method; the element consumed below to find the class
        // is inserted once on its own and is not offered again to the bulk call.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Sized to the collection. The same map is given to the single insert of the first element
        // and to the bulk insert of the rest, so whatever the first call records is visible to the
        // second.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        // False for an empty collection, in which case the method returns without calling any
        // proxy.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // Only the first element's class is resolved here; later elements are not inspected by
            // this method, so the whole collection is routed by its first element.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();
            // First chain: insert the already consumed element by itself, since the iterator has
            // moved past it and the bulk call will not see it.
            if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.insert(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent) object, cache);
            } else {
                // For an unknown first class this throws before any further element is read from
                // the iterator, so nothing from the collection is inserted.
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a single-element collection. Example with three StorableLocation
            // objects: the first was inserted above, this test sees the second, and the proxy's
            // iterator insert receives the iterator positioned at the second and third.
            if (iterator.hasNext()) {
                // Second chain repeats the class tests with the same clazz; the first chain has
                // already thrown for every class outside the nineteen, so only a listed class gets
                // this far.
                if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
                    // The iterator is passed instead of the collection so the proxy starts from
                    // the second element, together with the cache filled by the first insert.
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Single-object insertOrUpdate, routed the same way as insert: the proxy's static
     * insertOrUpdate receives the cast object and the cache, and its long result is returned
     * unchanged.
     */
    @Override
    public long insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel,Long> cache) {
        // Proxies resolve to their model superclass and plain objects to their own class, as in
        // insert; a null obj throws NullPointerException at getClass.
        Class clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        // The branch list matches insert class for class, so any object accepted by insert is also
        // accepted here.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId) obj, cache);
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            return jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent) obj, cache);
        } else {
            // An unmatched class throws; nothing is returned and the cache is not passed on.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, shaped like the collection insert. The first element
     * picks the proxy and is written on its own, and the remaining elements reach that proxy's
     * iterator-based insertOrUpdate with the shared cache. An empty collection is a no-op.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator shared by both steps, so the first element is handled only by the single
        // call.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache for the whole batch, sized to the collection and passed to both the single and
        // the bulk call.
        Map<RealmModel,Long> cache = new HashMap<RealmModel,Long>(objects.size());
        // An empty collection skips everything and the method returns without calling any proxy.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // Routing is fixed by this element alone; the rest of the batch is sent to the same
            // proxy without a class test in this method.
            Class clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();
            if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId) object, cache);
            } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
                jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.insertOrUpdate(realm, (jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // False when the collection held exactly one object; the single call above was then
            // the only write.
            if (iterator.hasNext()) {
                if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
                    // Passes the iterator positioned after the first element, so this proxy call
                    // starts with the second object and shares the cache used for the first.
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
                    jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates an object from a JSONObject through the proxy for clazz, passing the update flag
     * through. A JSONException raised by the proxy propagates to the caller unchanged.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The guard runs first. Because clazz is a Class argument, no proxy-to-superclass
        // resolution happens here, so callers must pass the model class itself.
        checkClass(clazz);

        // Exact match, so passing a proxy class rather than its model class would not take any
        // branch.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            // The proxy receives the realm, the JSON object and the update flag, and its result is
            // narrowed to E with clazz.cast.
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // Unmatched classes throw before any proxy method runs, so the JSON object is not
            // read.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Streaming form of JSON import: the Android JsonReader is handed to the proxy's
     * createUsingJsonStream, and an IOException from reading propagates to the caller. No update
     * flag is taken in this form.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Class guard before dispatch, as in the JSON-object method.
        checkClass(clazz);

        // This method only picks which proxy reads the stream; how far the reader advances is
        // decided inside that proxy method.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            // The result is narrowed to E with clazz.cast, which would throw ClassCastException
            // for an object not assignable to clazz.
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            return clazz.cast(io.realm.jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Unmatched classes throw before any proxy method runs, so the reader has not been
            // advanced by this method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Copies a realm object into a detached instance through the proxy's static
     * createDetachedCopy. The current depth is passed as 0, which makes realmObject the root of
     * the copy, with maxDepth as the limit. The cache is passed through unchanged.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The class is always taken from the superclass, without the instanceof RealmObjectProxy
        // test used by copyOrUpdate and insert, so realmObject is expected to be a proxy instance.
        // For a plain model object the superclass is its parent class, which matches no branch
        // unless that parent is itself one of the nineteen.
        Class clazz = realmObject.getClass().getSuperclass();

        // Example: a managed StorableStory is a proxy whose superclass is StorableStory.class, so
        // this first branch matches and its proxy builds the copy starting at depth 0.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            // The unchecked (E) cast is needed because clazz is a raw Class, so clazz.cast returns
            // Object; the cast to E is only checked where the caller uses the result.
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableStoryRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableSoundInfoRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableServiceInfoRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableRouteCandidateRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorablePublicationPeriodRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableOperationRetryQueueRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkSettingsRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLoclinkServiceSettingRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLocationRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableLastDateTimeRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableImageListRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableFacilityInfoRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableDisplayInfoRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsStatusRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentsRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentProviderRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentInfoRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentIdRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            return (E) clazz.cast(jp_co_telririx_oneapp_locationlink_data_entity_realm_StorableContentRealmProxy.createDetachedCopy((jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent) realmObject, 0, maxDepth, cache));
        } else {
            // Objects whose superclass is not one of the nineteen model classes end here, with the
            // exception built from that superclass.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports whether a model class is embedded. All nineteen answer false, and any other class
     * throws rather than receiving a default answer.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        // No checkClass call here; this exact equals chain is the only check, so passing a proxy
        // class instead of its model class throws.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            // Every branch returns false; listing each class keeps unknown classes on the throwing
            // path instead of answering false for them.
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            return false;
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            return false;
        } else {
            // Unknown classes reach the exception even though every known class gets the same
            // answer.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Never completes normally. Each of the nineteen model classes throws the not-embedded
     * exception named with its fully qualified class name, and any other class throws the
     * missing-proxy exception. The realm, unmanagedObject, cache and flags are not read.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E managedObject, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The class comes from the managed object's superclass, so managedObject is expected to be
        // a proxy; a null managedObject throws NullPointerException here before any other check.
        Class clazz = managedObject.getClass().getSuperclass();

        // Matches isEmbedded, which answers false for the same class: no class in this module is
        // embedded, so updating one as an embedded object is refused.
        if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory.class)) {
            // The argument is the model's fully qualified name written as a string literal;
            // nothing ties it to the class object in the test above, so renaming or moving the
            // class means editing this literal too.
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableStory");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableSoundInfo");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableServiceInfo");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableRouteCandidate");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorablePublicationPeriod");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkSettings");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLoclinkServiceSetting");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLocation");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableImageList");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableFacilityInfo");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableDisplayInfo");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContents");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentProvider");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentInfo");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentId");
        } else if (clazz.equals(jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent.class)) {
            throw getNotEmbeddedClassException("jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContent");
        } else {
            // Fallback for a managed object whose model superclass is not among the nineteen
            // classes of this module.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true on every call; it takes no input and reads no state.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
