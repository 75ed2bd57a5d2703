package app.article.api

import androidx.lifecycle.LiveData

import java.lang.annotation.Annotation
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import o00o0O.d0
import o00o0O.e0
import o00o0O.n
import o00o0O.o
import o00o0O.p

import o0OO0o0.o000.d

class LiveDataCallAdapterFactory : o.Oo00o() {


    override fun Oo00o(returnType: Type, annotations: Array<Annotation>, retrofit: e0): o<*, *>? {
        // An unchecked cast. A return type without type arguments throws ClassCastException here.
        // Argument 0 becomes the value type.
        val observableType = getCallReturnType(0, returnType as ParameterizedType)
        // Returns an adapter for every return type and never declines with null.
        return LiveDataCallAdapter<Any>(observableType)
    }

    companion object {
        fun getCallReturnType(index:Int,type: ParameterizedType): Type {
            return o.Oo00o.O00oO(index,type)
        }

        fun create(): LiveDataCallAdapterFactory {
           return LiveDataCallAdapterFactory()
        }
    }

}

class LiveDataCallAdapter<R>(val responseType: Type): o<R,LiveData<R>>{

    override fun Oo00o(): Type {
        return responseType
    }

    override fun O00oO(call: n<R>): LiveData<R> {
        val liveData  = d<R>()
        call.m(object : p<R>{
            override fun Oo00o(call: n<R>, t: Throwable) {
                // On failure, observers receive null and the throwable is dropped.
                liveData.oOOo(null)
            }

            override fun O00oO(call: n<R>, response: d0<R>) {
                liveData.oOOo(response.Oo00o())
            }

        })
        return liveData
    }
}
