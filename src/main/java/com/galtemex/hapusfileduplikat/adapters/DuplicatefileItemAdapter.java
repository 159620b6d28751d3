/*
 * Binds a flat list of duplicate-file groups into a RecyclerView with two row kinds. An Integer
 * entry becomes a group header; any other entry is cast to Duplicate and shown as a file row with
 * name, size, path, thumbnail and checkbox. The category string given at construction fixes the
 * fallback icon and header color, and decides how thumbnails load and what tapping a row opens.
 * Checkbox changes are written back into the shared Duplicate objects and reported through
 * ItemUncheckedListener, so the owner can recount its selection; updateDataSet swaps in a new
 * list.
 */
package com.galtemex.hapusfileduplikat.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtemex.hapusfileduplikat.R;
import com.galtemex.hapusfileduplikat.listeners.ItemUncheckedListener;
import com.galtemex.hapusfileduplikat.models.Duplicate;
import com.galtemex.hapusfileduplikat.utils.Utility;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;

public class DuplicatefileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied; headers and files are interleaved, e.g. [1, fileA, fileB, 2,
     * fileC] describes two groups.
     */
    private ArrayList<Object> arrayList;
    /**
     * Placeholder, error and fallback icon for file rows; stays null when the category matches
     * none of the known strings.
     */
    private Drawable imageCategory;
    private ItemUncheckedListener itemUncheckedListener;
    /**
     * Header text color; stays 0 (fully transparent) when the category is unknown.
     */
    private int colorCategory;
    private String category;

    public DuplicatefileItemAdapter(Context context, String category, ArrayList<Object> arrayList, ItemUncheckedListener itemUncheckedListener) {
        this.context = context;
        this.category = category;
        this.itemUncheckedListener = itemUncheckedListener;
        this.arrayList = arrayList;
        // Sentinels: -1 means no category matched and leaves icon and color unset. -2 marks the
        // others category, which uses the generic all-files drawable instead of a per-category
        // resource.
        int iconRes = -1;
        if (category.equals(context.getString(R.string.apk))) {
            iconRes = R.drawable.android;
        } else if (category.equals(context.getString(R.string.zip))) {
            iconRes = R.drawable.zip;
        } else if (category.equals(context.getString(R.string.vcf))) {
            iconRes = R.drawable.vcf;
        } else if (category.equals(context.getString(R.string.audios))) {
            iconRes = R.drawable.audioo;
        } else if (category.equals(context.getString(R.string.videos))) {
            iconRes = R.drawable.videoo;
        } else if (category.equals(context.getString(R.string.images))) {
            iconRes = R.drawable.imagess;
        } else if (category.equals(context.getString(R.string.documents))) {
            iconRes = R.drawable.documentss;
        } else if (category.equals(context.getString(R.string.others))) {
            iconRes = -2;
        }

        if (iconRes != -1) {
            if (iconRes == -2) {
                imageCategory = ContextCompat.getDrawable(context, R.drawable.allfilesss);
                colorCategory = ContextCompat.getColor(context, R.color.colorStatusBarApk);
            } else {
                imageCategory = ContextCompat.getDrawable(context, iconRes);
                colorCategory = ContextCompat.getColor(context, R.color.colorStatusBarApk);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are the Integer entries (type 0); everything else is type 1, which
        // onBindViewHolder casts to Duplicate, so the list may hold no other object types.
        return (arrayList.get(position) instanceof Integer) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                ViewHolder1 viewHolder1 = (ViewHolder1) holder;

                // With the example list, position 0 shows the group label followed by 1, and
                // position 3 the label followed by 2.
                viewHolder1.groupNumberView.setText(context.getString(R.string.group) + " " + arrayList.get(position).toString());
                viewHolder1.groupNumberView.setTextColor(colorCategory);
                break;
            }
            case 1: {
                final Duplicate duplicate = (Duplicate) arrayList.get(position);
                final ViewHolder2 viewHolder2 = (ViewHolder2) holder;

                viewHolder2.nameView.setText(duplicate.getFile().getName());
                // The length is read from disk on each bind, and File.length reports 0 for a file
                // that no longer exists.
                viewHolder2.sizeView.setText(Utility.bytes2String(duplicate.getFile().length()));
                viewHolder2.pathView.setText(duplicate.getFile().getPath());
                // Runs before the new checkbox listener is attached below, so showing the stored
                // state does not call the new listener or ItemUncheckedListener.
                viewHolder2.checkBox.setChecked(duplicate.isChecked());

                // Only images and videos load thumbnails from the file path; other categories show
                // the category icon. A failed Glide load shows imageCategory as the error
                // drawable, and exceptions thrown while starting the load are swallowed.
                if (category.equals(context.getString(R.string.images))) {
                    try {
                        Glide.with(context)
                                .load(duplicate.getFile().getPath())
                                .apply(new RequestOptions().placeholder(imageCategory).error(imageCategory))
                                .into(viewHolder2.imageView);
                    } catch (Exception ignore) {
                    }
                } else if (category.equals(context.getString(R.string.videos))) {
                    try {
                        Glide.with(context)
                                .load(duplicate.getFile().getPath())
                                .apply(new RequestOptions().placeholder(imageCategory).error(imageCategory))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide apply the error drawable as
                                        // usual.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // The play badge appears only after a video frame has
                                        // loaded. Returning false still lets Glide put the
                                        // drawable into imageView.
                                        viewHolder2.playView.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                })
                                .into(viewHolder2.imageView);
                    } catch (Exception ignore) {
                    }
                } else {
                    viewHolder2.imageView.setImageDrawable(imageCategory);
                }

                viewHolder2.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Without a listener, a toggle only changes the view and the Duplicate
                        // keeps its old checked state.
                        if (itemUncheckedListener != null) {
                            duplicate.setChecked(isChecked);
                            // Called on every change, checked or unchecked, after the model is
                            // updated, so the listener sees the new state.
                            itemUncheckedListener.onItemUnchecked();
                        }
                    }
                });
                viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure, such as no app to handle the intent or a file outside the
                        // FileProvider paths, is swallowed, and the tap does nothing.
                        try {
                            // Only audio, video and image rows open anything; taps on rows of
                            // other categories do nothing.
                            if (category.equals(context.getString(R.string.audios))) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                File file = new File(duplicate.getFile().getPath());
                                // A missing audio file is ignored without any message.
                                if (file.exists()) {
                                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                                    context.startActivity(Intent.createChooser(intent, "Complete action using"));
                                }
                            } else if (category.equals(context.getString(R.string.videos))) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // A content URI of the FileProvider, which the chosen viewer may read.
                                intent.setDataAndType(FileProvider.getUriForFile(context, "com.galtemex.hapusfileduplikat", duplicate.getFile()), "video/*");
                                // Without this read grant, the chosen viewer could not open the
                                // content URI.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(intent, "Complete action using"));

                            } else if (category.equals(context.getString(R.string.images))) {
                                // Before Android N a plain file URI is handed over. From N on,
                                // exposing a file URI to another app can throw, so a FileProvider
                                // content URI with a read grant is used instead.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    Uri imgUri = Uri.fromFile(duplicate.getFile());
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                                    String url = MimeTypeMap.getFileExtensionFromUrl(imgUri.toString());
                                    String mimeType = mimeTypeMap.hasExtension(url) ? mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(imgUri.toString())) : "*/*";

                                    intent.setDataAndType(imgUri, mimeType);
                                    // Unlike the other branches, this starts the intent without a
                                    // chooser.
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri contentUri = FileProvider.getUriForFile(context, "com.galtemex.hapusfileduplikat", duplicate.getFile());
                                    context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    intent.setType("image/*");
                                    intent.setData(contentUri);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(Intent.createChooser(intent, "Complete action using"));
                                }
                            }
                        } catch (Exception ignore) {
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        // Type 0 inflates the header layout; any other type inflates the file-row layout.
        return (itemViewType == 0) ? new ViewHolder1(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_layout_duplicate_type_1, parent, false))
                : new ViewHolder2(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_layout_duplicate_type_2, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Clears text and image so a recycled row shows no stale content until it is bound again.
        if (holder instanceof ViewHolder1) {
            ((ViewHolder1) holder).groupNumberView.setText("");
        } else if (holder instanceof ViewHolder2) {
            final ViewHolder2 viewHolder2 = (ViewHolder2) holder;

            viewHolder2.nameView.setText("");
            viewHolder2.sizeView.setText("");
            viewHolder2.pathView.setText("");
            viewHolder2.imageView.setImageDrawable(null);
            // The listener is removed before unchecking; otherwise setChecked(false) would mark
            // the previous row's Duplicate unchecked and fire ItemUncheckedListener.
            viewHolder2.checkBox.setOnCheckedChangeListener(null);
            viewHolder2.checkBox.setChecked(false);
        }
        super.onViewRecycled(holder);
    }

    public void updateDataSet(ArrayList<Object> arrayList) {
        // The new list is kept by reference, and every row is rebound.
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    class ViewHolder1 extends RecyclerView.ViewHolder {

        TextView groupNumberView;

        ViewHolder1(View itemView) {
            super(itemView);
            groupNumberView = itemView.findViewById(R.id.groupNumber);
        }
    }

    class ViewHolder2 extends RecyclerView.ViewHolder {

        TextView nameView, sizeView, pathView;
        ImageView imageView, playView;
        AppCompatCheckBox checkBox;

        ViewHolder2(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            sizeView = itemView.findViewById(R.id.size);
            pathView = itemView.findViewById(R.id.path);
            playView = itemView.findViewById(R.id.play);
            imageView = itemView.findViewById(R.id.image);
            checkBox = itemView.findViewById(R.id.checked);
        }
    }
}
