/*
 * Implements client-side calls: a dynamic proxy for a service interface turns each call into a
 * parcel of service name, socket method name and arguments, and sends it over the
 * SocketConnection. For synchronous methods it then waits for the reply, rethrows any remote
 * exception and decodes the return value. When the handler is finalized it sends a release request
 * for the service name, which the receiving RequestHandler turns into a reference-count decrement.
 */
package com.mibelor.vphone.ipc;

import android.os.Parcel;

import com.mibelor.vphone.ipc.socket.SocketConnection;
import com.mibelor.vphone.ipc.socket.SocketFuture;
import com.mibelor.vphone.ipc.socket.SocketParcels;
import com.mibelor.vphone.ipc.socket.SocketRequest;
import com.mibelor.vphone.ipc.socket.SocketResponse;
import com.mibelor.vphone.work.ResponseDecoder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public class RemoteProxyHandler implements InvocationHandler {
    private MethodCache methodCache;
    private SocketConnection socket;
    private String serviceName;

    public RemoteProxyHandler(SocketConnection manager, String serviceName, Class<?> clazz) {
        socket = manager;
        this.serviceName = serviceName;
        this.methodCache = MethodCache.forClass(clazz);
    }

    /**
     * Returns null instead of a proxy when no connection is given.
     */
    public static <T> T createProxy(SocketConnection mgr, Class<T> clazz, String serviceName) {
        if(mgr ==null){
            return null;
        }
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz},
                new RemoteProxyHandler(mgr, serviceName, clazz));
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Parcel request = Parcel.obtain();
        try {
            request.writeString(serviceName);
            request.writeString(RemoteServices.RELEASE_METHOD);
            socket.sendRequest(SocketRequest.create(request.marshall()));
        } finally {
            request.recycle();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods such as toString, equals and hashCode run on the handler itself and never
        // go over the socket.
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        Parcel request = Parcel.obtain();
        Parcel result = null;
        try {
            request.writeString(serviceName);
            // Lookup is by Java method name, so the invoked interface method must carry
            // SocketName; a method without it leaves name null, and getHandler below then returns
            // null.
            String name = methodCache.getSocketName(method.getName());
            request.writeString(name);
            Type[] types = method.getGenericParameterTypes();
            Class[] paramTypes =  method.getParameterTypes();
            // For a method with no parameters the proxy passes null args, which is never indexed
            // because types is empty. Arguments are encoded in declaration order, the order in
            // which RequestHandler decodes them.
            for (int i = 0; i < types.length; i++) {
                Type type = types[i];
                ParcelUtils.writeTypedValue(paramTypes[i],type,args[i],request,0);
            }
            SocketFuture future = socket.sendRequest(SocketRequest.create(request.marshall()));
            // Asynchronous methods return right after sending, without waiting on the future, so
            // callers get null whatever the declared return type.
            if(!methodCache.getHandler(name).sync){
                return null;
            }

            ResponseDecoder decoder = new ResponseDecoder(future.get());
            SocketResponse socketResponse = (SocketResponse) decoder.decode();
            result = SocketParcels.toParcel(socketResponse.data);
            // Rethrows an exception written by the service side before any return value is read.
            result.readException();
            if(method.getReturnType()==void.class){
                return null;
            }

            Type returnType = method.getGenericReturnType();
            return ParcelUtils.readValue(socket,method.getReturnType(),returnType, result);
        } finally {
            request.recycle();
            if(result!=null)
                result.recycle();
        }
    }
}
