/*
 * Encodes outgoing messages for a MINA codec filter: a byte array is copied into a newly allocated
 * buffer of exactly its length and passed to the output, while any other message type writes
 * nothing.
 */
package com.minelin.miya.moblie.component.pay.core.mina;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 将要发送的字节数组转换为Mina支持的数据
 */
public class ByteArrayEncoder extends ProtocolEncoderAdapter {

    private final Charset charset;

    public ByteArrayEncoder(Charset charset)
    {
        this.charset = charset;
    }

    @Override
    public void encode(IoSession session, Object message, ProtocolEncoderOutput out)
            throws Exception {
        System.out.println("客户端encode内容："+message.toString());
        if (message instanceof byte[])
        {

            byte[] target = (byte[]) message;
            System.out.println("客户端encode内容："+ Arrays.toString(target));
            final IoBuffer buf = IoBuffer.allocate(target.length);

            buf.put(target);
            // Flip sets the position back to zero and the limit to the array length, so the output
            // gets the written bytes rather than the empty remainder of the buffer.
            buf.flip();
            out.write(buf);
        }
    }

}
