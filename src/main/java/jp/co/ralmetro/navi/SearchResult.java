/*
 * Represents one search hit held in native memory: a category-info value and a point of interest,
 * each readable and replaceable through accessors. The nested CppProxy wraps a non-zero native
 * handle, forwards all four accessors to native methods, and frees the native object at most once.
 * No factory is declared, so Java code receives instances from elsewhere, such as the result lists
 * handed to SearchPointEventListener.
 */
package jp.co.ralmetro.navi;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SearchResult {
    public abstract SearchCategoryInfos getSearchCategoryInfos();

    public abstract void setSearchCategoryInfos(SearchCategoryInfos searchCategoryInfo);

    public abstract PointOfInterest getPointOfInterest();

    public abstract void setPointOfInterest(PointOfInterest pointOfInterest);

    public static final class CppProxy extends SearchResult
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        native private void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes release happen only once across an explicit call and finalize.
            boolean _djinni_destroyed = this.destroyed.getAndSet(true);
            if (!_djinni_destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public SearchCategoryInfos getSearchCategoryInfos()
        {
            return native_getSearchCategoryInfos(this.nativeRef);
        }
        private native SearchCategoryInfos native_getSearchCategoryInfos(long _nativeRef);

        @Override
        public void setSearchCategoryInfos(SearchCategoryInfos searchCategoryInfo)
        {
            // Accepts any SearchCategoryInfos, including the parking subtype that
            // SearchPointController dispatches to a separate native method.
            native_setSearchCategoryInfos(this.nativeRef, searchCategoryInfo);
        }
        private native void native_setSearchCategoryInfos(long _nativeRef, SearchCategoryInfos searchCategoryInfo);

        @Override
        public PointOfInterest getPointOfInterest()
        {
            return native_getPointOfInterest(this.nativeRef);
        }
        private native PointOfInterest native_getPointOfInterest(long _nativeRef);

        @Override
        public void setPointOfInterest(PointOfInterest pointOfInterest)
        {
            native_setPointOfInterest(this.nativeRef, pointOfInterest);
        }
        private native void native_setPointOfInterest(long _nativeRef, PointOfInterest pointOfInterest);
    }
}
