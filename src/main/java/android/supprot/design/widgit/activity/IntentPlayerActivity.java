package android.supprot.design.widgit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.PlayItem;

import java.util.ArrayList;

import app.res2.StringDecoder;
import unnamed.UriPathResolver;
import video.downloader.hd.activity.MyPlayerActivity;

public class IntentPlayerActivity extends AppCompatActivity {

    private String getPathFromIntent(Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            Uri uri = null;
            if (StringDecoder.decode("").equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle && bundle.containsKey(StringDecoder.decode(""))) {
                    uri = (Uri) bundle.getParcelable(StringDecoder.decode(""));
                }
            } else if (StringDecoder.decode("").equals(action)
                    || StringDecoder.decode("").equals(action)) {
                uri = intent.getData();
            }
            if (null != uri) {
                return UriPathResolver.getPath(this, uri);
            }
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String path = getPathFromIntent(intent);
        if (!TextUtils.isEmpty(path)) {
            ArrayList<PlayItem> list = new ArrayList<>();
            PlayItem videoPlayListBean = new PlayItem();
            videoPlayListBean.title = extractPath(path);
            videoPlayListBean.path = path;
            videoPlayListBean.size = 0;
            list.add(videoPlayListBean);
            Intent playIntent = new Intent(this, MyPlayerActivity.class);
            playIntent.putExtra(StringDecoder.decode(""), "");
            playIntent.putParcelableArrayListExtra(StringDecoder.decode(""), list);
            playIntent.putExtra(StringDecoder.decode(""), 0);
            startActivity(playIntent);
        }
        finish();
    }

    private String extractPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int index1 = url.lastIndexOf(StringDecoder.decode(""));
        int index2 = url.lastIndexOf(StringDecoder.decode(""));
        if (index2 > 0 && index1 > index2) {
            return url.substring(index2 + 1, index1);
        }
        return "";
    }
}
