#include <xc.h>
#include "${moduleName?lower_case}.h"
<#list initializers as init>

<#if init.comment?has_content>
/* ${init.comment} */
</#if>
void ${moduleName}_${init.name}(void)
{
<#list init.registers as register>
    ${register.name} = ${register.hexValue};
</#list>
}
</#list>
