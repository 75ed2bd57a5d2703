/*
 * Lets Retrofit interface methods return LiveData. The factory reads the first type argument of
 * the declared return type and passes it to an adapter as the body type. The adapter enqueues the
 * call and returns a fresh MutableLiveData at once. The value arrives later, so observers must
 * expect null for both failed and unsuccessful requests.
 */
package app.article.api

import androidx.lifecycle.LiveData

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import androidx.lifecycle.MutableLiveData

class LiveDataCallAdapterFactory : CallAdapter.Factory() {


    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // For LiveData<ArticleInfo>, index 0 yields ArticleInfo. A non-parameterized return type
        // makes this cast throw ClassCastException.
        val observableType = getCallReturnType(0, returnType as ParameterizedType)
        return LiveDataCallAdapter<Any>(observableType)
    }

    companion object {
        fun getCallReturnType(index:Int,type: ParameterizedType): Type {
            return CallAdapter.Factory.getParameterUpperBound(index,type)
        }

        fun create(): LiveDataCallAdapterFactory {
           return LiveDataCallAdapterFactory()
        }
    }

}

class LiveDataCallAdapter<R>(val responseType: Type): CallAdapter<R,LiveData<R>>{

    override fun responseType(): Type {
        return responseType
    }

    override fun adapt(call: Call<R>): LiveData<R> {
        val liveData  = MutableLiveData<R>()
        // The call is asynchronous, so the LiveData is returned empty and filled when the callback
        // fires. postValue is used because it is allowed from any thread.
        call.enqueue(object : Callback<R>{
            override fun onFailure(call: Call<R>, t: Throwable) {
                liveData.postValue(null)
            }

            override fun onResponse(call: Call<R>, response: Response<R>) {
                // body() is null for non-2xx responses, so HTTP errors also post null.
                liveData.postValue(response.body())
            }

        })
        return liveData
    }
}
