<#list tables as table>
${table.title}
<#list table.rows as row>
  ${row.key.data}: <#list row.value.data as cells><#list cells as cell>${cell.data}<#if cell_has_next> : </#if></#list><#if cells_has_next>, </#if></#list>
</#list>

</#list>
