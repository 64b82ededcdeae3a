package barcode;

import java.io.ByteArrayInputStream;

import fetch.StreamSource;

public final class ByteStreamFetcher implements StreamSource {

    public byte[] data = null;

    @Override
    public void cancel(){
    }

    @Override
    public void release() {
    }

    @Override
    public String getId() {
        return "";
    }

    // Returns a stream over the held bytes.
    @Override
    public Object load(int i) {
        // Each call opens a new stream over the same array. The argument is ignored.
        return new ByteArrayInputStream(data);
    }

    // 생성자
    public ByteStreamFetcher() {}

    public ByteStreamFetcher(byte[] data) {
        this.data = data;
    }
}
