/*
 * Carries a station search request: spot ID, spot name, a dismiss listener held as the filter, and
 * a result limit. Values are set on Builder through chained setters and copied into the query by
 * build, after which the query offers only getters.
 */
package app.map;

import app.dialog.ProgressDialog2;

public class StationQuery {
    private int limit;
    private ProgressDialog2.DismissListener filter;
    private String spotName;
    private String spotId;

    /**
     * Private, so queries are created only through Builder.build.
     */
    private StationQuery(Builder builder) {
        super();
        this.spotId = builder.spotId;
        this.spotName = builder.spotName;
        this.filter = builder.filter;
        this.limit = builder.limit;
    }

    public String getSpotName() {
        return this.spotName;
    }

    public String getSpotId() {
        return this.spotId;
    }

    public ProgressDialog2.DismissListener getFilter() {
        return this.filter;
    }

    public ProgressDialog2.CancelListener getSort() {
        return null;
    }

    public int getLimit() {
        return this.limit;
    }

    public static final class Builder {
        private int limit;
        private ProgressDialog2.DismissListener filter;
        private String spotName;
        private String spotId;

        public Builder setSpotId(String spotId) {
            this.spotId = spotId;
            return this;
        }

        /**
         * An unset limit stays at Java's default of 0, and unset references stay null.
         */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setFilter(ProgressDialog2.DismissListener filter) {
            this.filter = filter;
            return this;
        }

        public StationQuery build() {
            return new StationQuery(this);
        }

        public Builder() {
            super();
        }
    }

}
