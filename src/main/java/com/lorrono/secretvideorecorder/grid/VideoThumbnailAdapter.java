/*
 * Shows recorded videos in a sectioned grid and runs batch actions on them. The constructor
 * flattens each section into one list, with a header followed by its tiles, and stamps every entry
 * with its header's index. onBindViewHolder passes that index and a square cell size to SuperSLIM
 * grid layout parameters. Tiles carry a checked flag that the star or a long press sets, and
 * checkAll, deSelectAll, deleteItemsChecked, cutVideo and renameCheckedItem read or change it.
 * Deletion removes entries, after which invalidateData recomputes header indexes, and tapping a
 * tile opens it in an external player.
 */
package com.lorrono.secretvideorecorder.grid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.secretvideorecorder.R;
import com.lorrono.secretvideorecorder.util.HideVideoUtils;
import com.lorrono.secretvideorecorder.util.Utils;
import com.lorrono.secretvideorecorder.util.VideoTrimmer;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ProgressBarIndeterminate;
import com.tonicartos.superslim.GridSLM;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class VideoThumbnailAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CONTENT = 1;

    /**
     * Headers and tiles are interleaved in display order, and adapter positions index straight
     * into this list, so the header indexes stored on entries must be recomputed whenever it
     * changes.
     */
    private List videoSectionList = new ArrayList();
    private Context mContext;
    /**
     * Side of each square grid cell in pixels, set in calculateItemSize and used both for cell
     * size and grid column width.
     */
    int itemSize;

    /**
     * Gap between cells in pixels, read from dimen_4; a quarter of it also becomes each tile's top
     * and bottom margin.
     */
    float space;

    /**
     * Trim bounds in milliseconds, shared by the trim dialog's seek bar listener and its cut
     * button; cutVideo resets them before each dialog is shown.
     */
    long startTrimTime = 0;
    long endTrimTime = 0;

    /**
     * With a null context nothing is built: the list stays empty and itemSize stays 0.
     */
    public VideoThumbnailAdapter(List<VideoSection> sectionList, Context context) {
        if (context != null) {
            mContext = context;
            int currentHeaderPosition = 0;
            for (int i = 0; i < sectionList.size(); i++) {
                VideoSection.Header header = sectionList.get(i).getHeader();
                header.headerPosition = currentHeaderPosition;
                videoSectionList.add(header);
                // get number video of each Header 
                VideoSection.VideoTile[] tiles = sectionList.get(i).getTile();
                for (int j = 0; j < tiles.length; j++) {
                    tiles[j].headerPosition = currentHeaderPosition;
                    videoSectionList.add(tiles[j]);
                }
                // Moves to the index the next header will take in the flat list, so sections of 3
                // and 2 tiles put their headers at 0 and 4.
                currentHeaderPosition += tiles.length + 1;
            }
            calculateItemSize();
        }
    }

    private void calculateItemSize() {
        int numItemPerRow = mContext.getResources().getInteger(R.integer.num_item_per_row);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        space = mContext.getResources().getDimension(R.dimen.dimen_4);
        // Splits the width left after numItemPerRow + 1 gaps: a 1080 px screen, 3 per row and a 12
        // px space give (1080 - 48) / 3 = 344.
        itemSize = (int) ((screenWidth - (space * (numItemPerRow + 1))) / numItemPerRow);
        Log.d("ThumbnailAdapter", "screenWidth = " + screenWidth + " tmp = " + space);
        Log.d("ThumbnailAdapter", "itemSize = " + itemSize);
    }

    /**
     * Walks the list again so each header stores its own index and each tile the index of the
     * nearest header above it, matching positions after removals. A header whose tiles were all
     * removed stays in the list.
     */
    private void invalidateData() {
        int currentHeaderPosition = 0;
        for (int i = 0; i < videoSectionList.size(); i++) {
            if (videoSectionList.get(i) instanceof VideoSection.Header) {
                currentHeaderPosition = i;
                VideoSection.Header header = (VideoSection.Header) videoSectionList.get(i);
                header.headerPosition = currentHeaderPosition;
            }

            if (videoSectionList.get(i) instanceof VideoSection.VideoTile) {
                VideoSection.VideoTile tile = (VideoSection.VideoTile) videoSectionList.get(i);
                tile.headerPosition = currentHeaderPosition;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_layout, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            // Forces content cells to itemSize squares, while headers keep the size from their
            // layout.
            view.getLayoutParams().width = itemSize;
            view.getLayoutParams().height = itemSize;
            view.requestLayout();
            viewHolder = new ContentViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final View itemView = holder.itemView;

        // Grid parameters are rebuilt on every bind for both view types, and the column width
        // equals the cell size so columns line up with the squares made in onCreateViewHolder.
        GridSLM.LayoutParams sph = GridSLM.LayoutParams.from(itemView.getLayoutParams());
        sph.setSlm(GridSLM.ID);
        sph.setNumColumns(-1);
        sph.setColumnWidth(itemSize);

        if (holder instanceof HeaderViewHolder) {
            VideoSection.Header headerData = (VideoSection.Header) videoSectionList.get(position);
            HeaderViewHolder headerViewHolder = ((HeaderViewHolder) holder);
            headerViewHolder.titleTv.setText(headerData.getTitle());
        } else {
            // Quarter-space margins, for example 3 px top and bottom when space is 12 px.
            sph.setMargins(0, (int) (0.25 * space), 0, (int) (0.25 * space));

            final VideoSection.VideoTile tileData = (VideoSection.VideoTile) videoSectionList.get(position);
            final ContentViewHolder contentViewHolder = ((ContentViewHolder) holder);
            contentViewHolder.nameTv.setText(tileData.getName());
            contentViewHolder.durationTv.setText(Utils.normalizeTime(tileData.getDuration()));
            contentViewHolder.thumbnailImg.setImageBitmap(tileData.getThumbnail());

            Date date = new Date(tileData.getDateCreated());
            // Uses the device's locale date format for the creation time.
            contentViewHolder.dateTv.setText(DateFormat.getDateFormat(itemView.getContext()).format(date));
            // stateCheckStar takes the inverse of the checked flag, so a checked tile shows the
            // filled star.
            stateCheckStar(contentViewHolder.starImg, !tileData.isChecked());
            contentViewHolder.starImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Draws the star for the flipped state before flipping the flag, using the
                    // same inverse convention.
                    stateCheckStar((ImageView) v, tileData.isChecked());
                    tileData.setIsChecked(!tileData.isChecked());
                }
            });
            // onClick reads this bound position back to find the tile.
            contentViewHolder.itemView.setTag(position);
            contentViewHolder.itemView.setOnClickListener(this);
            contentViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press only ever checks, never unchecks, and returning true consumes
                    // the gesture so the click listener does not also fire.
                    stateCheckStar(contentViewHolder.starImg, false);
                    tileData.setIsChecked(true);
                    return true;
                }
            });
        }
        // Headers and tiles both extend VideoBase, so the header index is read the same way for
        // either and tells the layout which section the item belongs to.
        final VideoSection.VideoBase data = (VideoSection.VideoBase) videoSectionList.get(position);
        sph.setFirstPosition(data.headerPosition);
        itemView.setLayoutParams(sph);
    }

    @Override
    public void onClick(View v)
    {
        // The position comes from the tag set during binding.
        int pos = (Integer) v.getTag();
        VideoSection.VideoTile tile = (VideoSection.VideoTile) videoSectionList.get(pos);
        String videoPath = tile.getPath();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(videoPath)));
        // setDataAndType sets the file URI and the video/mp4 type together, so players declaring
        // that type can match.
        intent.setDataAndType(Uri.fromFile(new File(videoPath)), "video/mp4");
        // startActivity would throw with no matching activity, so the tap does nothing in that
        // case.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
    }

    /**
     * True draws the empty star and false the filled one; callers pass the inverse of the tile's
     * state.
     */
    private void stateCheckStar(ImageView imageView, boolean isChecked) {
        if (isChecked) {
            imageView.setImageResource(R.drawable.star_empty);
        } else {
            imageView.setImageResource(R.drawable.star);
        }
    }

    /**
     * Headers are skipped, and the full rebind then redraws every star.
     */
    public void checkAll() {
        for (int i = 0; i < videoSectionList.size(); i++) {
            if (videoSectionList.get(i) instanceof VideoSection.VideoTile) {
                VideoSection.VideoTile tile = (VideoSection.VideoTile) videoSectionList.get(i);
                tile.setIsChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    public void deSelectAll() {
        for (int i = 0; i < videoSectionList.size(); i++) {
            if (videoSectionList.get(i) instanceof VideoSection.VideoTile) {
                VideoSection.VideoTile tile = (VideoSection.VideoTile) videoSectionList.get(i);
                tile.setIsChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The iterator's remove lets tiles be dropped during the walk without a
     * ConcurrentModificationException; headers are never removed.
     */
    public void deleteItemsChecked() {
        Iterator<Object> iter = videoSectionList.iterator();
        while (iter.hasNext()) {
            Object item  = iter.next();
            if (item instanceof VideoSection.VideoTile) {
                VideoSection.VideoTile tile = (VideoSection.VideoTile) item;
                if (tile.isChecked()) {
                    String path = tile.getPath();
                    Log.d("Action_delete", "video path for deleting = " + path);
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        if (!file.delete()) {
                            Log.d("Action_delete", "cant delete file");
                        }
                    } else {
                        Log.d("Action_delete", "file does not exist");
                    }
                    // The media record is removed and the tile dropped whether the file existed,
                    // was deleted or failed to delete.
                    Utils.deleteVideo(tile.getId(), mContext.getContentResolver());
                    iter.remove();
                }
            }
        }
        notifyDataSetChanged();
        // Header indexes are recomputed for the shortened list; until this runs, stored indexes
        // still hold pre-removal positions.
        invalidateData();
    }

    /**
     * Needs exactly one checked tile, then shows a dialog that trims it into a new file beside the
     * original; the fragment callback is invoked only on success.
     */
    public void cutVideo(VideoTrimmer.OnTrimmerListener callBackFromFragment){
        int count = 0;
        int position = 0;
        for (int i = 0; i < videoSectionList.size(); i++) {
            if (videoSectionList.get(i) instanceof VideoSection.VideoTile) {
                VideoSection.VideoTile tile = (VideoSection.VideoTile) videoSectionList.get(i);
                if (tile.isChecked()) {
                    position = i;
                    count++;
                }
                // Counting stops at two because any count other than one leads to the same
                // warning.
                if (count >= 2) {
                    break;
                }
            }
        }
        // Zero or several checked tiles show the dialog_22 warning and nothing else.
        if (count != 1) {
            new MaterialDialog.Builder(mContext)
                    .title(R.string.warning)
                    .content(R.string.dialog_22)
                    .positiveText(R.string.ok)
                    .cancelable(true)
                    .show();
        } else {
            VideoSection.VideoTile tile = (VideoSection.VideoTile) videoSectionList.get(position);
            final File file = new File(tile.getPath());
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The output goes into the source's folder with a timestamp accurate to the second, so
            // cuts made in different seconds get distinct names.
            final File outputFile = new File(file.getParent(), "Video_Cut_" + timeStamp + ".mp4");


            MaterialDialog.Builder builder =  new MaterialDialog.Builder(mContext)
                    .title(R.string.video_trimmer)
                    .customView(R.layout.video_trimmer_layout, true)
                    .positiveText(R.string.cut)
                    .negativeText(R.string.cancel)
                    .cancelable(false);

            final MaterialDialog dialog = builder.build();
            RangeSeekBar rangeSeekBar = (RangeSeekBar) dialog.findViewById(R.id.range_seek_bar);
            final TextView startTv = (TextView) dialog.findViewById(R.id.time_start);
            final TextView endTv = (TextView) dialog.findViewById(R.id.time_end);
            long duration = DataLoader.getDurationFromFile(file);

            // The duration is in milliseconds while the seek bar works in seconds, so 65300 ms
            // gives a range of 0 to 65.3.
            double  maxSeconds = duration / 1000f;
            Log.d("VideoTrimmer", "maxSeconds = " + maxSeconds);
            rangeSeekBar.setRangeValues(0d, maxSeconds);
            rangeSeekBar.setNotifyWhileDragging(true);
            rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                    // handle changed range values
                    startTrimTime = Math.round((double) minValue * 1000);
                    // Converts back to milliseconds with rounding: 12.3456 s becomes 12346 ms.
                    endTrimTime = Math.round((double) maxValue * 1000);
                    startTv.setText(Utils.normalizeTime(startTrimTime));
                    endTv.setText(Utils.normalizeTime(endTrimTime));
                }
            });
            // These are reset so a cut made without moving the bar trims the whole clip, not
            // bounds left over from an earlier dialog.
            startTrimTime = 0;
            endTrimTime = duration;
            startTv.setText(Utils.normalizeTime(0));
            endTv.setText(Utils.normalizeTime(duration));
            // Replacing the button's own listener keeps the dialog open while trimming. Only the
            // trimmer callbacks dismiss it; the button is disabled so that one trim runs at a time.
            dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setEnabled(false);
                    // Integer division sends whole seconds and drops the fraction, so 12346 ms is
                    // passed as 12.
                    VideoTrimmer.trimVideoAsync(startTrimTime/1000
                            , endTrimTime/1000
                            , file.getPath()
                            , outputFile.getPath()
                            , new VideoTrimmer.OnTrimmerListener() {
                                @Override
                                public void onVideoTrimCompleted() {
                                    System.out.println("Success trim");
                                    dialog.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                                    CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.check_box);
                                    // When the dialog's check box is ticked, the source tile's id
                                    // goes to Utils.deleteVideo. Either way, the output file is
                                    // added to the library under the source tile's category.
                                    if (checkBox.isChecked()) {
                                        Utils.deleteVideo(tile.getId(), mContext.getContentResolver());
                                    }
                                    HideVideoUtils.reAddFileToLibrary(outputFile, mContext, tile.category);
                                    if (callBackFromFragment != null) {
                                        callBackFromFragment.onVideoTrimCompleted();
                                    }
                                    dialog.dismiss();
                                }

                                @Override
                                public void onVideoTrimFailed() {
                                    dialog.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                                    // On failure the dialog closes and the dialog_23 message
                                    // shows; the fragment callback is not invoked.
                                    dialog.dismiss();
                                    Utils.showMessage(mContext,  mContext.getString(R.string.dialog_23));
                                    System.out.println("Fail trim");
                                }
                            });
                    // The progress bar is shown after the asynchronous call starts, and each
                    // trimmer callback hides it again.
                    ProgressBarIndeterminate progressBarIndeterminate = (ProgressBarIndeterminate) dialog.findViewById(R.id.progress_bar);
                    progressBarIndeterminate.setVisibility(View.VISIBLE);
                }
            });
            dialog.show();
        }
    }

    /**
     * Uses the same exactly-one-checked rule as cutVideo, warning with dialog_03, then renames the
     * file on disk, its media record and the tile.
     */
    public void renameCheckedItem() {
        int count = 0;
        int position = 0;
        for (int i = 0; i < videoSectionList.size(); i++) {
            if (videoSectionList.get(i) instanceof VideoSection.VideoTile) {
                VideoSection.VideoTile tile = (VideoSection.VideoTile) videoSectionList.get(i);
                if (tile.isChecked()) {
                    position = i;
                    count++;
                }
                if (count >= 2) {
                    break;
                }
            }
        }
        if (count != 1) {
            new MaterialDialog.Builder(mContext)
                    .title(R.string.warning)
                    .content(R.string.dialog_03)
                    .positiveText(R.string.ok)
                    .cancelable(true)
                    .show();
        } else {
            final int checkedPosition = position;
            VideoSection.VideoTile tile = (VideoSection.VideoTile) videoSectionList.get(checkedPosition);
            final File file = new File(tile.getPath());
            String oldName = "";
            // In hiding mode the prefilled text comes from the file name through
            // HideVideoUtils.getRealNameFile; otherwise the tile's stored name is used.
            if (HideVideoUtils.isHidingVideoEnabled(mContext)) {
                oldName = HideVideoUtils.getRealNameFile(file.getName());
            } else {
                oldName = tile.getName();
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext)
                    .title(R.string.rename)
                    .input("Input here", oldName, false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        }
                    })
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .cancelable(false)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Clears every check and rebinds before renaming, so the renamed tile
                            // ends up unchecked.
                            deSelectAll();
                            String nameTemp = dialog.getInputEditText().getText().toString();
                            System.out.println("Set a new name = " + nameTemp);
                            // If the file is missing or not a regular file, the dialog closes with
                            // no message.
                            if (file.exists()) {
                                if (file.isFile()) {
                                    File destination = null;
                                    if (HideVideoUtils.isHidingVideoEnabled(mContext)) {
                                        // Hiding mode keeps the @secret@ marker plus the first
                                        // character of the category HideVideoUtils reads from the
                                        // old name; otherwise typing trip gives trip.mp4.
                                        destination  = new File(file.getParent(), nameTemp + "@secret@"
                                                + HideVideoUtils.getCategoryFromEncodedName(mContext, file.getName()).charAt(0) + ".mp4");
                                    } else {
                                        destination  = new File(file.getParent(), nameTemp + ".mp4");
                                    }

                                    // An existing target is never overwritten; dialog_08 is shown
                                    // instead.
                                    if (!destination.exists()) {
                                        if (!file.renameTo(destination)) {
                                            Utils.showDialog(mContext, R.string.error, R.string.dialog_09);
                                        } else {
                                            // The path, media record and name are updated only
                                            // after renameTo succeeds, and only this tile is
                                            // rebound.
                                            tile.setPath(destination.getPath());
                                            Utils.renameVideo(nameTemp, destination.getPath(), tile.getId(), mContext.getContentResolver());
                                            tile.setName(nameTemp);
                                            notifyItemChanged(checkedPosition);
                                        }
                                    }  else {
                                        Utils.showDialog(mContext, R.string.error, R.string.dialog_08);
                                    }
                                }
                            }
                        }
                    });
            MaterialDialog dialog = builder.build();
            // Replaces the builder's input type on the built field, when the dialog has one.
            EditText input = dialog.getInputEditText();
            if (input != null) {
                input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
            dialog.show();
        }

    }

    @Override
    public int getItemCount() {
        return videoSectionList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a header is bound as a video tile.
        return (videoSectionList.get(position) instanceof VideoSection.Header) ? VIEW_TYPE_HEADER : VIEW_TYPE_CONTENT;
    }

    /**
     * Holds the title view of a section header.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.title_header);
        }
    }

    /**
     * Caches the views of one video cell, looked up once when the holder is created, so binding
     * reuses them.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailImg;
        TextView nameTv;
        TextView durationTv;
        TextView dateTv;
        ImageView starImg;
        ImageView playBtn;

        public ContentViewHolder(View itemView) {
            super(itemView);
            thumbnailImg = (ImageView) itemView.findViewById(R.id.thumbnail_img);
            starImg      = (ImageView) itemView.findViewById(R.id.star);
            durationTv   = (TextView)  itemView.findViewById(R.id.duration_tv);
            nameTv       = (TextView)  itemView.findViewById(R.id.video_name);
            dateTv       = (TextView)  itemView.findViewById(R.id.date_created);
            playBtn      = (ImageView) itemView.findViewById(R.id.play_btn);
        }
    }
}
