/*
 * Glide data fetcher that serves a held byte array as an input stream; buildCommand fills data.
 */
package barcode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.Priority;

public final class ByteStreamFetcher implements DataFetcher<InputStream> {

    public byte[] data = null;

    @Override
    public void cancel(){
    }

    @Override
    public void cleanup() {
    }

    @Override
    public String getId() {
        return "";
    }

    // Returns a stream over the held bytes.
    @Override
    public InputStream loadData(Priority priority) {
        // When data is null, as after a rejected user id, ByteArrayInputStream throws
        // NullPointerException.
        return new ByteArrayInputStream(data);
    }

    // 생성자
    public ByteStreamFetcher() {}

    public ByteStreamFetcher(byte[] data) {
        this.data = data;
    }
}
