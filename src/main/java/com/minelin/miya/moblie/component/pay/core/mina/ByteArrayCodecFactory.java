/*
 * Supplies a MINA codec pair whose encoder and decoder are each created once and handed to every
 * session. The one-argument constructor pairs a ByteArrayEncoder built from the charset with an
 * inline decoder. That decoder copies every readable byte of each incoming buffer into a new array
 * and emits it as one message, so the decoder itself does no framing. The three-argument
 * constructor lets a caller plug in its own adapters instead.
 */
package com.minelin.miya.moblie.component.pay.core.mina;

import java.nio.charset.Charset;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;

/**
 * 字节数组编解码工厂：默认发送 byte[]，并把收到的每个数据包原样作为 byte[] 交给上层
 */
public class ByteArrayCodecFactory implements ProtocolCodecFactory {

    private final ProtocolEncoderAdapter encoder;
    private final ProtocolDecoderAdapter decoder;

    public ByteArrayCodecFactory(Charset charset) {
        this(new ByteArrayEncoder(charset), new ProtocolDecoderAdapter() {
            @Override
            public void decode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
                // remaining() is taken before the copy, so get() drains the buffer fully; an empty
                // buffer yields a zero-length array.
                byte[] received = new byte[in.remaining()];
                in.get(received);
                out.write(received);
            }
        }, charset);
    }

    public ByteArrayCodecFactory(ProtocolEncoderAdapter encoder, ProtocolDecoderAdapter decoder, Charset charset) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    /**
     * The same instance is returned for every session, so an encoder passed in must keep no
     * per-session state.
     */
    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    /**
     * The shared decoder must likewise keep no per-session state; the default one keeps none.
     */
    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }
}
