/*
 * Holds connection settings for MinaClient, with setters that return this so that a config can be
 * built in one chained expression.
 */
package com.minelin.miya.moblie.component.pay.core.mina;

import org.apache.mina.filter.codec.ProtocolDecoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;

public class MinaConfig {

    String  host;
    /**
     * -1 marks an unset port, which MinaClient.connect rejects.
     */
    int     port = -1;
    /**
     * In milliseconds, passed to setConnectTimeoutMillis.
     */
    int     connectTimeOut = 30000;//30秒
    /**
     * Used as the both-idle time, so a session with no reads or writes for this many seconds is
     * closed by MinaClientHandler.
     */
    int     rwTimeOut = 10;        //默认读写超时为10秒
    /**
     * When both encoder and decoder are null, connect uses the codec factory's default constructor
     * instead.
     */
    ProtocolEncoderAdapter encoder;
    ProtocolDecoderAdapter decoder;



    public String getHost() {
        return host;
    }

    public MinaConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public int getPort() {
        return port;
    }

    public MinaConfig setPort(int port) {
        this.port = port;
        return this;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public MinaConfig setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
        return this;
    }

    public int getRwTimeOut() {
        return rwTimeOut;
    }

    public MinaConfig setRwTimeOut(int rwTimeOut) {
        this.rwTimeOut = rwTimeOut;
        return this;
    }

    public ProtocolEncoderAdapter getEncoder() {
        return encoder;
    }

    public MinaConfig setEncoder(ProtocolEncoderAdapter encoder) {
        this.encoder = encoder;
        return this;
    }

    public ProtocolDecoderAdapter getDecoder() {
        return decoder;
    }

    public MinaConfig setDecoder(ProtocolDecoderAdapter decoder) {
        this.decoder = decoder;
        return this;
    }

    @Override
    public String toString() {
        // Leaves out encoder and decoder.
        return "MinaConfig{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", connectTimeOut=" + connectTimeOut +
                ", rwTimeOut=" + rwTimeOut +
                '}';
    }
}
