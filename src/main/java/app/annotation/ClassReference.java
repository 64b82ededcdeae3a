/*
 * Declares a marker that carries one Class value and can be read through reflection at runtime on
 * types and fields.
 */
package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 대상: 타입 및 멤버 필드
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface ClassReference {

    Class<?> value();

}
