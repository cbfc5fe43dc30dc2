/*
 * Serves incoming socket calls for published services: it decodes the service name and socket
 * method name, looks up the holder in ServiceRegistry and decodes the arguments by the target
 * method's declared types. It then invokes the method reflectively and writes either a
 * no-exception header plus the return value, or the thrown exception, into the reply. It is the
 * receiving end of the layout RemoteProxyHandler writes, including the release request.
 */
package com.mibelor.vphone.ipc;

import android.os.Parcel;
import android.text.TextUtils;

import com.mibelor.vphone.ipc.socket.Interceptor;
import com.mibelor.vphone.ipc.socket.SocketParcels;
import com.mibelor.vphone.ipc.socket.SocketRequest;
import com.mibelor.vphone.ipc.socket.SocketResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class RequestHandler implements Interceptor {

    public RequestHandler(){
    }

    @Override
    public SocketResponse intercept(Chain chain) throws Throwable {
        // other requests go on down the chain
        if(chain.getCallerId() != 1){
            return chain.proceed(chain.getRequest());
        }

        SocketRequest request = chain.getRequest();
        // This check runs before the try, so an empty request propagates out of intercept instead
        // of becoming an exception reply.
        if(request.data == null){
            throw new RuntimeException("request is empty");
        }
        Parcel parcel = SocketParcels.toParcel(request.data);
        Parcel result = Parcel.obtain();
        try{
            String key = parcel.readString();
            ServiceHolder holder = ServiceRegistry.getService(key);
            String methodName = parcel.readString();
            // Any failure from here on, including an unknown service name, is caught below and
            // sent back as an exception reply.
            if(holder ==null){
                throw new RuntimeException();
            }

            // Release requests carry no arguments and get an empty reply.
            if(TextUtils.equals(methodName,RemoteServices.RELEASE_METHOD)){
                ServiceRegistry.releaseService(key);
                return SocketResponse.create(new byte[0]);
            }
            // An unknown method name makes getMethod return null, and the resulting exception is
            // also sent back as a reply.
            Method method = holder.getMethod(methodName).method;

            Type[] parameterizedTypes = method.getGenericParameterTypes();
            Class[] paramTypes = method.getParameterTypes();
            Object[] args = new Object[parameterizedTypes.length];
            for(int i=0;i<args.length;i++){
                // Passing the connection lets interface-typed arguments become proxies that call
                // back to the sender.
                args[i] = ParcelUtils.readValue(chain.getConnection(),paramTypes[i],parameterizedTypes[i],parcel);
            }
            Object obj = method.invoke(holder.getTarget(),args);
            result.writeNoException();
            if(method.getReturnType()!=void.class){
                ParcelUtils.writeTypedValue(method.getReturnType(), method.getGenericReturnType(), obj, result, 0);
            }
            return SocketResponse.create(result.marshall());
        }catch (Exception e){
            // Clearing the result drops anything written before the failure, such as the
            // no-exception header, so the reply holds only the exception.
            result.setDataSize(0);
            result.setDataPosition(0);
            Exception error = e;
            // Unwraps the reflection wrapper so that the caller's readException sees the service
            // method's own exception.
            if(e instanceof InvocationTargetException && e.getCause() instanceof Exception){
                error = (Exception) e.getCause();
            }
            result.writeException(error);
            return SocketResponse.create(result.marshall());

        }finally {
            parcel.recycle();
            result.recycle();
        }
    }
}
