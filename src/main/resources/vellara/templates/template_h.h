#ifndef ${moduleName}_H
#define ${moduleName}_H
<#list initializers as init>

<#if init.comment?has_content>
/* ${init.comment} */
</#if>
void ${moduleName}_${init.name}(void);
</#list>

#endif
