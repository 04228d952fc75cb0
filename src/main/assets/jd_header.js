(function(){var h=document.querySelector('header');if(h){h.style.display='none';}})();
