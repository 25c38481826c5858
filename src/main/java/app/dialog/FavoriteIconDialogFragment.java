/*
 * Shows a four-column grid of twelve favorite-place icons and records which one the user picks;
 * only the place types passed in can be selected. FavoriteIconDialogBuilder stores a list of type
 * numbers in the arguments and shows the dialog through the caller's child fragment manager, and
 * onAttach casts that parent fragment to FavoriteIconDialogListener. onCreateDialog fills parallel
 * lists of default and disabled icons, buildIconList picks one of the two for each position, and
 * IconAdapter binds the result. Tapping an enabled icon stores its type in the arguments,
 * dismisses the dialog and calls onIconSelected, and the caller then reads the type with
 * getSelectedPlaceType.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Logger;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;

public class FavoriteIconDialogFragment extends BaseDialogFragment
{
    /**
     * Cast from the parent fragment in onAttach; the right-button and icon-click handlers call it
     * without a null check.
     */
    private FavoriteIconDialogFragment.FavoriteIconDialogListener listener = null;// コールバック呼び出し先のFragment.
    /**
     * Enabled artwork per place type, with index i standing for type i+1; filled in onCreateDialog
     * only when arguments exist.
     */
    ArrayList defaultIcons = new ArrayList();
    /**
     * Disabled artwork in the same order as defaultIcons, so the two lists line up index for
     * index.
     */
    ArrayList disabledIcons = new ArrayList();

    /**
     * clear() comes first so that a repeated onCreateDialog does not append a second set of twelve
     * entries.
     */
    private void populateDisabledIcons()
    {
        disabledIcons.clear();
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_star_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_exclamation_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_building_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_heart_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_flag_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_home_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_building_b_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_meal_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_shopping_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_leisure_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_sports_disabled_for_sdl);
        disabledIcons.add(R.mipmap.nav_hmi_customize_icon_family_disabled_for_sdl);
    }

    /**
     * The order must match populateDisabledIcons, because position i in both lists is the same
     * place type, i+1.
     */
    private void populateDefaultIcons()
    {
        defaultIcons.clear();
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_star_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_exclamation_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_building_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_heart_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_flag_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_home_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_building_b_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_meal_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_shopping_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_leisure_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_sports_default_for_sdl);
        defaultIcons.add(R.mipmap.nav_hmi_customize_icon_family_default_for_sdl);
    }

    /**
     * A back press only dismisses, like the left button, and does not notify the listener.
     */
    @Override
    protected void onBackKeyPressed()
    {
        dismiss();
    }

    /**
     * Returns the adapter position plus one that an icon click saved; it is 0 when there are no
     * arguments or no click yet, because Bundle.getInt defaults to 0.
     */
    public int getSelectedPlaceType()
    {
        final Bundle args = getArguments();
        if( args != null )
        {
            return args.getInt( "FAVORITE_PLACE_TYPE_SELECTED" );
        }
        return 0; // No Value
    }

    public interface FavoriteIconDialogListener
    {
        /**
         * アイコンが選択されたらコールバックされる
         */
        void onIconSelected(FavoriteIconDialogFragment dialogFragment);

        /**
         * 右ボタンが押されたらコールバックされる
         */
        void onConfirmed(FavoriteIconDialogFragment dialogFragment );
    }

    @Override
    public void onAttach( Context context )
    {
        Logger.traceIn();
        super.onAttach( context );

        // Any non-null parent is cast to FavoriteIconDialogListener, so the parent fragment has to
        // implement that interface.
        Fragment parent = getParentFragment();
        if( parent != null ) {
            listener = ( FavoriteIconDialogListener )parent;
        } else {
            Logger.error( "BaseDialogFragment", "parentFragment is null at onAttach" );
        }
        Logger.traceOut();
    }

    /**
     * itemView here shadows the base ViewHolder field and points at favorite_item_view, not at the
     * inflated root.
     */
    private static class IconViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iconView;
        View itemView;

        public IconViewHolder(View view)
        {
            super(view);

            iconView = view.findViewById(R.id.favorite_icon_img);
            itemView = view.findViewById(R.id.favorite_item_view);
        }
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState )
    {
        View contentView = LayoutInflater.from( getContext())
                .inflate(R.layout.nav_hmi_filter_favorite_icon_dialog_for_sdl, null);

        // Not cancelable; the left and right buttons and onBackKeyPressed dismiss explicitly.
        setCancelable( false );

        // 左ボタン
        final View leftButton = contentView.findViewById( R.id.ons_dialog_left_btn );
        // The left button closes without a callback, while the right button dismisses and then
        // calls onConfirmed.
        leftButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {dismiss();}
        });

        // 右ボタン
        final View rightButton = contentView.findViewById( R.id.ons_dialog_right_btn );
        rightButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                dismiss();
                listener.onConfirmed( FavoriteIconDialogFragment.this );
            }
        });

        // 引数から各種データを取得
        final Bundle args = getArguments();
        // Without arguments the grid gets no adapter and stays empty, but both buttons still work.
        if( args != null )
        {
            populateDefaultIcons();
            populateDisabledIcons();

            // Type numbers start at 1; for example [1, 3] enables the star and building icons and
            // disables the other ten.
            ArrayList<Integer> typeIds = args.getIntegerArrayList("FAVORITE_UNIQUE_PLACE_TYPE_LIST");

            RecyclerView recyclerView = contentView.findViewById(R.id.favorite_icon_recycler_view);
            // Four columns over twelve icons gives three rows.
            int columnCounts = 4;
            GridLayoutManager llm = new GridLayoutManager(getContext(), columnCounts);
            llm.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(llm);
            // The adapter receives the same list objects as the fields, so its selectedIcons is
            // defaultIcons and its unselectedIcons is disabledIcons.
            recyclerView.setAdapter(new IconAdapter(defaultIcons, disabledIcons, buildIconList(typeIds)));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( requireActivity() );
        builder.setView( contentView );
        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onStart()
    {
        Logger.traceIn();
        super.onStart();
        adjustLandscapeWindow();
        Logger.traceOut();
    }

    /**
     * iconList holds the enabled place-type numbers. Left empty, it makes every icon disabled.
     */
    public static class FavoriteIconDialogBuilder
    {
        ArrayList iconList = new ArrayList();
        private final Fragment fragment;

        public FavoriteIconDialogBuilder(Fragment fragment)
        {
            this.fragment = fragment;
        }

        public FavoriteIconDialogFragment show( String tag )
        {
            Bundle args = new Bundle();
            args.putIntegerArrayList("FAVORITE_UNIQUE_PLACE_TYPE_LIST", iconList);

            FavoriteIconDialogFragment dialog = new FavoriteIconDialogFragment();
            dialog.setArguments( args );
            dialog.show( fragment.getChildFragmentManager(), tag );

            return dialog;
        }

        public FavoriteIconDialogBuilder setIconList( ArrayList iconList )
        {
            this.iconList = iconList;
            return this;
        }
    }

    /**
     * Adapter over three parallel raw lists; the item count comes from the default-icon list,
     * which populateDefaultIcons fills with twelve entries.
     */
    private class IconAdapter extends RecyclerView.Adapter
    {
        ArrayList selectedIcons;
        ArrayList unselectedIcons;
        ArrayList typeIds;

        IconAdapter(ArrayList selectedIcons, ArrayList unselectedIcons, ArrayList typeIds)
        {
            this.selectedIcons = selectedIcons;
            this.unselectedIcons = unselectedIcons;
            this.typeIds = typeIds;
        }

        @Override
        public int getItemCount()
        {
            return selectedIcons.size();
        }

        //viewHolderが知らないものを与え、描画をする
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            if ( !(holder instanceof IconViewHolder) ) return;

            // typeIds here is the output of buildIconList, which holds icon resource ids, so the
            // contains test asks whether this position was given its default icon. For example,
            // enabling type 3 puts the building default at position 2 and makes that cell
            // clickable.
            IconViewHolder iconViewHolder = (IconViewHolder) holder;

            // 選択不可・選択可 の画像を設定
            if (this.selectedIcons.contains(typeIds.get(position)))
            {
                // In this branch the default icon at this position is the same id as typeIds at
                // this position.
                iconViewHolder.iconView.setImageResource((int) this.selectedIcons.get(position));

                iconViewHolder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // クリックされたpositionを取得
                        int idx = holder.getAdapterPosition();
                        // The position is read at click time, not bind time, and stored plus one
                        // to match buildIconList's numbering (position 2 saves 3). It is written
                        // before dismiss and the callback so the listener can read it through
                        // getSelectedPlaceType.
                        Bundle args = getArguments();
                        if (args != null) {
                            args.putInt("FAVORITE_PLACE_TYPE_SELECTED", idx + 1);
                        }
                        dismiss();
                        listener.onIconSelected(FavoriteIconDialogFragment.this);
                    }
                });
            }
            else
            {
                // Disabled cells drop the click listener that an earlier bind may have left.
                iconViewHolder.iconView.setImageResource((int)this.unselectedIcons.get(position));

                iconViewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
                iconViewHolder.itemView.setOnClickListener(null);
                iconViewHolder.iconView.setClickable(false);
            }
        }

        //Viewholderを返す
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated with attachToRoot false because RecyclerView attaches the item itself;
            // parent is still passed so its layout params apply.
            final View inflatedView = LayoutInflater.from(getContext())
                    .inflate(R.layout.nav_hmi_filter_favorite_icon_dialog_item_for_sdl, parent, false);
            return new IconViewHolder(inflatedView);
        }
    }

    /**
     * Produces twelve resource ids, one per position i: the default icon when typeIds contains
     * type i+1, otherwise the disabled one. contains(i+1) relies on autoboxing to match Integer
     * elements. For example, typeIds [2] yields disabled, default, then ten disabled.
     */
    private ArrayList buildIconList(ArrayList typeIds)
    {
        ArrayList buildIconList = new ArrayList();
        for (int i = 0; defaultIcons.size() > i; i++)
        {
            if (typeIds.contains(i+1))
            {
                buildIconList.add(defaultIcons.get(i));
            }
            else
            {
                buildIconList.add(disabledIcons.get(i));
            }
        }
        return buildIconList;
    }
}
