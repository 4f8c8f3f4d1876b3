/*
 * Click listener tied to one group message shown in a RowAdapter. A click opens the message's
 * image through PhotoViewerLauncher, using the adapter's context cast to GroupDetailActivity. Both
 * kind branches do the same thing, so kind does not change behaviour. Because of the cast, the
 * adapter's context must be a GroupDetailActivity, or a ClassCastException is thrown.
 */
package app.ui.adapters;

import android.view.View;

import com.sytenia.entity.GroupMessageEntity;
import com.sytenia.libs.SecurePhotoViewer;
import com.sytenia.ui.group.GroupDetailActivity;

import viewer.PhotoViewerLauncher;

public final class GroupMessageClickListener implements View.OnClickListener {
    public final int kind;
    public final RowAdapter host;
    public final GroupMessageEntity message;

    public GroupMessageClickListener(RowAdapter messagesAdapter, GroupMessageEntity groupMessageEntity, int i) {
        kind = i;
        host = messagesAdapter;
        message = groupMessageEntity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                GroupMessageEntity data = message;
                RowAdapter adapter = host;
                int defaultCode = SecurePhotoViewer.defaultCode;
                PhotoViewerLauncher.open((GroupDetailActivity) adapter.getContext(), data.getImage());
                break;
            }
            default: {
                RowAdapter adapter = host;
                GroupMessageEntity data = message;
                int defaultCode = SecurePhotoViewer.defaultCode;
                PhotoViewerLauncher.open((GroupDetailActivity) adapter.getContext(), data.getImage());
                break;
            }
        }
    }
}
