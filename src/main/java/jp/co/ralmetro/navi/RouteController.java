package jp.co.ralmetro.navi;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Route guidance interface
 * RouteController
 */
public abstract class RouteController {
    /**
     * Get instance information
     */
    public static RouteController getInstance()
    {
        // The instance comes from the static native factory declared at the end of CppProxy.
        return CppProxy.getInstance();
    }

    /**
     * Added listeners
     * @param   listener :Added listener instance
     */
    public abstract void addListener(RouteEventListener listener);

    /**
     * Removed listeners
     * @param   listener :listener instance to be removed
     */
    public abstract void removeListener(RouteEventListener listener);

    /**
     * Connection information setting request
     * @param   applicationInfo :Various information required for processing
     * @param   param :Parameter of the function
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int setServerConnectInfo(ApplicationInfo applicationInfo, ServerConnectInfo param);

    /**
     * Route search request
     * @param   applicationInfo :Various information required for processing
     * @param   param :Parameter of the function
     * @return   Function result value
     */
    public abstract int searchRoutes(ApplicationInfo applicationInfo, SearchRoutesCondition param);

    /**
     * Stop route search
     * @param   reqNo :Search ID of the search in progress
     */
    public abstract void cancelSearchRoutes(int reqNo);

    /**
     * Route search end notification
     * @param   applicationInfo :Various information required for processing
     * @param   routeList :Route list to be held as a result of the search
     * @return   Function result value
     */
    public abstract int endSearchRoutes(ApplicationInfo applicationInfo, ArrayList<RouteInfo> routeList);

    /**
     * Alternate route is requested.
     * @param   applicationInfo :Various information required for processing
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int startSearchAlternateRoutes(ApplicationInfo applicationInfo);

    /**
     * Alternate route is requested.
     * @param   applicationInfo :Various information required for processing
     * @param   routeInfo :Output destination of alternative route
     * @param   conditionList :Condition List
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int startSearchAlternateRoutes(ApplicationInfo applicationInfo, RouteInfo routeInfo, ArrayList<SearchAlternateRouteCondition> conditionList);

    /**
     * Alternate route search stop
     * @param   applicationInfo :Various information required for processing
     */
    public abstract void endSearchAlternateRoutes(ApplicationInfo applicationInfo);

    /**
     * Get the route plan list.
     * @param   applicationInfo :Various information required for processing
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int requestRoutePlanList(ApplicationInfo applicationInfo);

    /**
     * Remove the route plan list.
     * @param   applicationInfo :Various information required for processing
     * @param   deleteList :Array of route plan information to delete
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int removeRoutePlanList(ApplicationInfo applicationInfo, ArrayList<RoutePlanInfo> deleteList);

    /**
     * Get the details of a route plan list.
     * @param   applicationInfo :Various information required for processing
     * @param   planInfo :Route plan information contained in the list to be obtained
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int getRoutePlanDetails(ApplicationInfo applicationInfo, RoutePlanInfo planInfo);

    /**
     * Close the route plan list.
     * @param   applicationInfo :Various information required for processing
     * @param   listNo :Management number in list information
     * @param   newRoutePlanInfoList :Route plan information storage destination
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int closeRoutePlanList(ApplicationInfo applicationInfo, int listNo, ArrayList<RoutePlanInfo> newRoutePlanInfoList);

    /**
     * Edit route plan information
     * @param   applicationInfo :Various information required for processing
     * @param   planInfo :Route plan information to be edited
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int editRoutePlan(ApplicationInfo applicationInfo, RoutePlanInfo planInfo);

    /**
     * Get cost model list
     * @param   applicationInfo :Various information required for processing
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int requestCostModelList(ApplicationInfo applicationInfo);

    /**
     * Guidance information acquisition
     * @param   applicationInfo :Various information required for processing
     * @param   routeInfo :Target route information
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int getRouteProcess(ApplicationInfo applicationInfo, RouteInfo routeInfo);

    /**
     * Guidance information acquisition cancel
     * @param   applicationInfo :Various information required for processing
     * @param   routeInfo :Target route information
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int cancelGetRouteProcess(ApplicationInfo applicationInfo, RouteInfo routeInfo);

    /**
     * Get search condition
     * @param   applicationInfo :Various information required for processing
     * @param   routeId :Target route identifier
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int getSearchRoutesCondition(ApplicationInfo applicationInfo, String routeId);

    /**
     * Request the last used destination for car navigation
     * @param   applicationInfo :Various information required for processing
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int requestLastCarRouteDestination(ApplicationInfo applicationInfo);

    /**
     * Deletion of the last used destination of car navigation
     * @param   applicationInfo :Various information required for processing
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int removeLastCarRouteDestination(ApplicationInfo applicationInfo);

    /**
     * Route search with a route plan number
     * @param   applicationInfo :Various information required for processing
     * @param   planInfo :Route plan number
     * @param   vehicleSpecification :Specify vehicle specifications
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int searchRoutesWithRoutePlanNumber(ApplicationInfo applicationInfo, String planInfo, VehicleSpecification vehicleSpecification);

    /**
     * Save route plan information
     * @param   applicationInfo :Various information required for processing
     * @param   routeInfo :Recorded route information
     * @param   routePlanInfo :Route plan information to save
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int saveRoutePlan(ApplicationInfo applicationInfo, RouteInfo routeInfo, RoutePlanInfo routePlanInfo);

    /**
     * Delete route
     * @param   applicationInfo :Various information required for processing
     * @param   routeInfo :Route information to be deleted
     * @return   Function result value RouteControllerResultCode
     */
    public abstract int deleteRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo);

    /**
     * Re-search for route. The kind of re-search (car, walk or multi route)
     * follows the type of the given condition.
     */
    public abstract int reSearchRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo, ReSearchRouteCondition reSearchCondition);

    /**
     * Resume your route
     * @param   serializeData :Serialize data
     * @return   Function result value
     */
    public abstract int resumeRoute(ApplicationInfo applicationInfo, byte[] serializeData);

    /**
     * CppProxy implementation
     */
    public static final class CppProxy extends RouteController
    {
        /**
         * Native handle for the controller. Every method passes it as the first argument of its
         * native call.
         */
        private final long nativeRef;
        /**
         * Guards nativeDestroy so it runs at most once per proxy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Zero is refused, so no proxy can exist without a native object behind it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet(true) returns the old value atomically. Only the first of several callers,
            // including the finalizer thread, reaches nativeDestroy.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Release goes through the same guard. After an explicit _djinni_private_destroy()
            // this does nothing more.
            _djinni_private_destroy();
            // Runs after the release, so the superclass finalizer still gets its turn.
            super.finalize();
        }

        @Override
        public void addListener(RouteEventListener listener)
        {
            // Keep this reference, because removeListener is given the listener instance to
            // remove.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, RouteEventListener listener);

        @Override
        public int cancelGetRouteProcess(ApplicationInfo applicationInfo, RouteInfo routeInfo)
        {
            // The int result is a RouteControllerResultCode value: 0 means SUCCESS and negative
            // values are the error codes.
            return native_cancelGetRouteProcess(this.nativeRef, applicationInfo, routeInfo);
        }
        private native int native_cancelGetRouteProcess(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo);

        @Override
        public void cancelSearchRoutes(int reqNo)
        {
            // Nothing is returned, so a cancel for an unknown reqNo gives the caller no signal
            // here.
            native_cancelSearchRoutes(this.nativeRef, reqNo);
        }
        private native void native_cancelSearchRoutes(long _nativeRef, int reqNo);

        @Override
        public int closeRoutePlanList(ApplicationInfo applicationInfo, int listNo, ArrayList<RoutePlanInfo> newRoutePlanInfoList)
        {
            // newRoutePlanInfoList is the storage destination handed to the native side, not a
            // list read from.
            return native_closeRoutePlanList(this.nativeRef, applicationInfo, listNo, newRoutePlanInfoList);
        }
        private native int native_closeRoutePlanList(long _nativeRef, ApplicationInfo applicationInfo, int listNo, ArrayList<RoutePlanInfo> newRoutePlanInfoList);

        @Override
        public int deleteRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo)
        {
            return native_deleteRoute(this.nativeRef, applicationInfo, routeInfo);
        }
        private native int native_deleteRoute(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo);

        @Override
        public int editRoutePlan(ApplicationInfo applicationInfo, RoutePlanInfo planInfo)
        {
            return native_editRoutePlan(this.nativeRef, applicationInfo, planInfo);
        }
        private native int native_editRoutePlan(long _nativeRef, ApplicationInfo applicationInfo, RoutePlanInfo planInfo);

        @Override
        public void endSearchAlternateRoutes(ApplicationInfo applicationInfo)
        {
            native_endSearchAlternateRoutes(this.nativeRef, applicationInfo);
        }
        private native void native_endSearchAlternateRoutes(long _nativeRef, ApplicationInfo applicationInfo);

        @Override
        public int endSearchRoutes(ApplicationInfo applicationInfo, ArrayList<RouteInfo> routeList)
        {
            // routeList is passed as is to the native side as the routes to be held from the
            // search.
            return native_endSearchRoutes(this.nativeRef, applicationInfo, routeList);
        }
        private native int native_endSearchRoutes(long _nativeRef, ApplicationInfo applicationInfo, ArrayList<RouteInfo> routeList);

        @Override
        public int getRoutePlanDetails(ApplicationInfo applicationInfo, RoutePlanInfo planInfo)
        {
            return native_getRoutePlanDetails(this.nativeRef, applicationInfo, planInfo);
        }
        private native int native_getRoutePlanDetails(long _nativeRef, ApplicationInfo applicationInfo, RoutePlanInfo planInfo);

        @Override
        public int getRouteProcess(ApplicationInfo applicationInfo, RouteInfo routeInfo)
        {
            return native_getRouteProcess(this.nativeRef, applicationInfo, routeInfo);
        }
        private native int native_getRouteProcess(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo);

        @Override
        public int getSearchRoutesCondition(ApplicationInfo applicationInfo, String routeId)
        {
            return native_getSearchRoutesCondition(this.nativeRef, applicationInfo, routeId);
        }
        private native int native_getSearchRoutesCondition(long _nativeRef, ApplicationInfo applicationInfo, String routeId);

        @Override
        public int reSearchRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo, ReSearchRouteCondition reSearchCondition)
        {
            // The runtime class of the condition picks the native entry point. The first
            // instanceof test that matches wins, so a subtype of a class tested earlier takes the
            // earlier branch.
            if (reSearchCondition instanceof ReSearchCarRouteCondition) {
                return native_reSearchRoute_ReSearchCarRouteCondition(this.nativeRef, applicationInfo, routeInfo, reSearchCondition);
            }
            else if (reSearchCondition instanceof ReSearchWalkRouteCondition) {
                return native_reSearchRoute_ReSearchWalkRouteCondition(this.nativeRef, applicationInfo, routeInfo, reSearchCondition);
            }
            else if (reSearchCondition instanceof ReSearchMultiRouteCondition) {
                return native_reSearchRoute_ReSearchMultiRouteCondition(this.nativeRef, applicationInfo, routeInfo, reSearchCondition);
            }
            else {
                // Any other condition type goes to the car entry point. So does null, because
                // instanceof is false for null.
                return native_reSearchRoute_ReSearchCarRouteCondition(this.nativeRef, applicationInfo, routeInfo, reSearchCondition);
            }
        }
        private native int native_reSearchRoute(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo, ReSearchRouteCondition reSearchCondition);
        private native int native_reSearchRoute_ReSearchCarRouteCondition(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo, ReSearchRouteCondition reSearchCondition);
        private native int native_reSearchRoute_ReSearchWalkRouteCondition(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo, ReSearchRouteCondition reSearchCondition);
        private native int native_reSearchRoute_ReSearchMultiRouteCondition(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo, ReSearchRouteCondition reSearchCondition);

        @Override
        public int removeLastCarRouteDestination(ApplicationInfo applicationInfo)
        {
            return native_removeLastCarRouteDestination(this.nativeRef, applicationInfo);
        }
        private native int native_removeLastCarRouteDestination(long _nativeRef, ApplicationInfo applicationInfo);

        @Override
        public void removeListener(RouteEventListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, RouteEventListener listener);

        @Override
        public int removeRoutePlanList(ApplicationInfo applicationInfo, ArrayList<RoutePlanInfo> deleteList)
        {
            return native_removeRoutePlanList(this.nativeRef, applicationInfo, deleteList);
        }
        private native int native_removeRoutePlanList(long _nativeRef, ApplicationInfo applicationInfo, ArrayList<RoutePlanInfo> deleteList);

        @Override
        public int requestCostModelList(ApplicationInfo applicationInfo)
        {
            return native_requestCostModelList(this.nativeRef, applicationInfo);
        }
        private native int native_requestCostModelList(long _nativeRef, ApplicationInfo applicationInfo);

        @Override
        public int requestLastCarRouteDestination(ApplicationInfo applicationInfo)
        {
            return native_requestLastCarRouteDestination(this.nativeRef, applicationInfo);
        }
        private native int native_requestLastCarRouteDestination(long _nativeRef, ApplicationInfo applicationInfo);

        @Override
        public int requestRoutePlanList(ApplicationInfo applicationInfo)
        {
            return native_requestRoutePlanList(this.nativeRef, applicationInfo);
        }
        private native int native_requestRoutePlanList(long _nativeRef, ApplicationInfo applicationInfo);

        @Override
        public int resumeRoute(ApplicationInfo applicationInfo, byte[] serializeData)
        {
            return native_resumeRoute(this.nativeRef, applicationInfo, serializeData);
        }
        private native int native_resumeRoute(long _nativeRef, ApplicationInfo applicationInfo, byte[] serializeData);

        @Override
        public int saveRoutePlan(ApplicationInfo applicationInfo, RouteInfo routeInfo, RoutePlanInfo routePlanInfo)
        {
            return native_saveRoutePlan(this.nativeRef, applicationInfo, routeInfo, routePlanInfo);
        }
        private native int native_saveRoutePlan(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo, RoutePlanInfo routePlanInfo);

        @Override
        public int searchRoutes(ApplicationInfo applicationInfo, SearchRoutesCondition param)
        {
            // The runtime class of param selects one of five native entry points, tested in this
            // order.
            if (param instanceof SearchCarRoutesCondition) {
                return native_searchRoutes_SearchCarRoutesCondition(this.nativeRef, applicationInfo, param);
            }
            else if (param instanceof SearchCarRoutesConditionForMultiSection) {
                // Reached only when param is not a SearchCarRoutesCondition. If this class
                // extended that one, this branch would never run.
                return native_searchRoutes_SearchCarRoutesConditionForMultiSection(this.nativeRef, applicationInfo, param);
            }
            else if (param instanceof SearchWalkRoutesCondition) {
                return native_searchRoutes_SearchWalkRoutesCondition(this.nativeRef, applicationInfo, param);
            }
            else if (param instanceof SearchMultiRoutesCondition) {
                // The plain multi-route test comes before the multi-section one. The order matters
                // only if one class extends the other.
                return native_searchRoutes_SearchMultiRoutesCondition(this.nativeRef, applicationInfo, param);
            }
            else if (param instanceof SearchMultiRoutesConditionForMultiSection) {
                return native_searchRoutes_SearchMultiRoutesConditionForMultiSection(this.nativeRef, applicationInfo, param);
            }
            else {
                // Unmatched types and null fall back to the car search entry point.
                return native_searchRoutes_SearchCarRoutesCondition(this.nativeRef, applicationInfo, param);
            }
        }
        private native int native_searchRoutes_SearchCarRoutesCondition(long _nativeRef, ApplicationInfo applicationInfo, SearchRoutesCondition param);
        private native int native_searchRoutes_SearchCarRoutesConditionForMultiSection(long _nativeRef, ApplicationInfo applicationInfo, SearchRoutesCondition param);
        private native int native_searchRoutes_SearchWalkRoutesCondition(long _nativeRef, ApplicationInfo applicationInfo, SearchRoutesCondition param);
        private native int native_searchRoutes_SearchMultiRoutesCondition(long _nativeRef, ApplicationInfo applicationInfo, SearchRoutesCondition param);
        private native int native_searchRoutes_SearchMultiRoutesConditionForMultiSection(long _nativeRef, ApplicationInfo applicationInfo, SearchRoutesCondition param);

        @Override
        public int searchRoutesWithRoutePlanNumber(ApplicationInfo applicationInfo, String planInfo, VehicleSpecification vehicleSpecification)
        {
            // planInfo is a route plan number passed as a String, not a RoutePlanInfo object.
            return native_searchRoutesWithRoutePlanNumber(this.nativeRef, applicationInfo, planInfo, vehicleSpecification);
        }
        private native int native_searchRoutesWithRoutePlanNumber(long _nativeRef, ApplicationInfo applicationInfo, String planInfo, VehicleSpecification vehicleSpecification);

        @Override
        public int setServerConnectInfo(ApplicationInfo applicationInfo, ServerConnectInfo param)
        {
            // The int result is a RouteControllerResultCode value. For example, 1 still means
            // success, with normal area traffic data.
            return native_setServerConnectInfo(this.nativeRef, applicationInfo, param);
        }
        private native int native_setServerConnectInfo(long _nativeRef, ApplicationInfo applicationInfo, ServerConnectInfo param);

        @Override
        public int startSearchAlternateRoutes(ApplicationInfo applicationInfo)
        {
            // This overload takes no conditions and goes to its own native entry point, without
            // any type dispatch.
            return native_startSearchAlternateRoutes(this.nativeRef, applicationInfo);
        }
        private native int native_startSearchAlternateRoutes(long _nativeRef, ApplicationInfo applicationInfo);

        @Override
        public int startSearchAlternateRoutes(ApplicationInfo applicationInfo, RouteInfo routeInfo, ArrayList<SearchAlternateRouteCondition> conditionList)
        {
            // An empty list ends at -1 without any native call. A null list throws
            // NullPointerException here.
            if (!conditionList.isEmpty()) {
                // Only the first element's class selects the entry point. The rest of the list is
                // passed along unchecked, so a mixed list all goes to one variant.
                if (conditionList.get(0) instanceof SearchCarAlternateRouteCondition) {
                    return native_startSearchAlternateRoutes_SearchCarAlternateRouteCondition(this.nativeRef, applicationInfo, routeInfo, conditionList);
                }
                else if (conditionList.get(0) instanceof SearchCarAlternateRouteConditionForMultiSection) {
                    return native_startSearchAlternateRoutes_SearchCarAlternateRouteConditionForMultiSection(this.nativeRef, applicationInfo, routeInfo, conditionList);
                }
                else if (conditionList.get(0) instanceof SearchMultiAlternateRouteCondition) {
                    return native_startSearchAlternateRoutes_SearchMultiAlternateRouteCondition(this.nativeRef, applicationInfo, routeInfo, conditionList);
                }
                else if (conditionList.get(0) instanceof SearchMultiAlternateRouteConditionForMultiSection) {
                    return native_startSearchAlternateRoutes_SearchMultiAlternateRouteConditionForMultiSection(this.nativeRef, applicationInfo, routeInfo, conditionList);
                }
            }
            // Also reached when the first element matches none of the four classes or is null.
            return RouteControllerResultCode.FAILED;
        }
        private native int native_startSearchAlternateRoutes_SearchCarAlternateRouteCondition(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo, ArrayList<SearchAlternateRouteCondition> conditionList);
        private native int native_startSearchAlternateRoutes_SearchCarAlternateRouteConditionForMultiSection(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo, ArrayList<SearchAlternateRouteCondition> conditionList);
        private native int native_startSearchAlternateRoutes_SearchMultiAlternateRouteCondition(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo, ArrayList<SearchAlternateRouteCondition> conditionList);
        private native int native_startSearchAlternateRoutes_SearchMultiAlternateRouteConditionForMultiSection(long _nativeRef, ApplicationInfo applicationInfo, RouteInfo routeInfo, ArrayList<SearchAlternateRouteCondition> conditionList);

        /**
         * Static native factory behind RouteController.getInstance().
         */
        public static native RouteController getInstance();

        /**
         * Frees the native controller. It is reached only through the once-only guard in
         * _djinni_private_destroy().
         */
        private native void nativeDestroy(long nativeRef);
    }
}
