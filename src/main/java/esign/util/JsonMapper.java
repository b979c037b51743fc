/*
 * Wraps one Jackson ObjectMapper that is set up in the constructor. fromJson and toJson convert
 * between text and objects; on failure they print the stack trace and return null instead of
 * throwing. The Class overload of fromJson builds a JavaType and passes it to the JavaType
 * overload, and contructCollectionType can build a JavaType for lists and sets.
 */
package esign.util;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;

/**
 * 基于Jackson的JSON与对象转换
 */
public class JsonMapper {

    private ObjectMapper mapper;

    public JsonMapper(Include include) {
        mapper = new ObjectMapper();
        mapper.setSerializationInclusion(include);
        // 应答中结果类没有的字段忽略
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * 只输出与默认值不同的属性
     */
    public static JsonMapper nonDefaultMapper() {
        // NON_DEFAULT leaves out null fields and, for beans, fields equal to their default, for
        // example an int field holding 0.
        return new JsonMapper(Include.NON_DEFAULT);
    }

    /**
     * @return 对象，JSON为空或无法解析时为null
     */
    public <T> T fromJson(String jsonString, Class<T> clazz) {
        return fromJson(jsonString, mapper.constructType(clazz));
    }

    /**
     * @return 对象，JSON为空或无法解析时为null
     */
    public <T> T fromJson(String jsonString, JavaType javaType) {
        if (StringUtil.isNull(jsonString)) {
            return null;
        }
        try {
            // Only IOException is caught; Jackson's parse and mapping errors are IOException
            // subclasses, so they also become null.
            return mapper.readValue(jsonString, javaType);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("rawtypes")
    public JavaType contructCollectionType(Class<? extends Collection> collectionClass, Class<?> elementClass) {
        return mapper.getTypeFactory().constructCollectionType(collectionClass, elementClass);
    }
}
